package unnamed;

/** The bound-company store {@link ScanKeyStore} under the name some screens use. */
public class AppPreferences extends ScanKeyStore {
}
