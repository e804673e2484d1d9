package unnamed;

/**
 * The app's logger under the name most screens use: the same quiet logger as {@link AppLogger}
 * (its bodies are empty in this build), with the short debug/info names some callers use.
 */
public class LogUtil extends AppLogger {

    public static void d(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }
}
