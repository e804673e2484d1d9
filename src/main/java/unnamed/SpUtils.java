package unnamed;

/** The settings store {@link AppConfig} under the name some screens use. */
public class SpUtils extends AppConfig {
}
