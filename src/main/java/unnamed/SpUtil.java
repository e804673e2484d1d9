package unnamed;

/** The settings store {@link AppConfig} under the name BaseActivity uses. */
public class SpUtil extends AppConfig {
}
