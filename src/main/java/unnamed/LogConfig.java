package unnamed;

import android.util.Log;

/** A log output of {@link TunnelLogger}: writes to the Android log as its {@link LogConfigBuilder} says. */
public class LogConfig {
    private final LogConfigBuilder format;

    public LogConfig(LogConfigBuilder format) {
        this.format = format;
    }

    void log(int priority, String message) {
        StringBuilder text = new StringBuilder();
        if (format.showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // the frames of getStackTrace, log and TunnelLogger come first
        int first = 4 + format.methodOffset;
        for (int i = 0; i < format.methodCount && first + i < trace.length; i++) {
            StackTraceElement e = trace[first + i];
            text.append(e.getClassName()).append('.').append(e.getMethodName())
                    .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
        }
        text.append(message);
        Log.println(priority, format.tag, text.toString());
    }
}
