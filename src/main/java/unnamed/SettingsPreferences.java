package unnamed;

/** The display settings store {@link SettingsPrefs} under the name BaseActivity uses. */
public class SettingsPreferences extends SettingsPrefs {
}
