package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tunnel SDK's logger: each line goes to every added {@link LogConfig}. */
public class TunnelLogger {
    private static final List<LogConfig> adapters = new CopyOnWriteArrayList<>();

    public static void addAdapter(LogConfig adapter) {
        adapters.add(adapter);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, args == null || args.length == 0 ? message : String.format(message, args));
    }

    private static void log(int priority, String message) {
        for (LogConfig adapter : adapters) {
            adapter.log(priority, message);
        }
    }
}
