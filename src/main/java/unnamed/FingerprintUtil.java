package unnamed;

/** The login flags under the name some screens use: one class with {@link LoginPrefs}. */
public class FingerprintUtil extends LoginPrefs {
}
