package unnamed;

/** The app's logger {@link LogUtil} under the name MasterPasswordUtil uses. */
public class Logger2 extends LogUtil {
}
