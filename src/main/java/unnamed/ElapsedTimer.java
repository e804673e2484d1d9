/*
 * Measures wall-clock milliseconds from start to describe and formats the result with a fixed
 * message and a label set on each run.
 */
package unnamed;

/**
 * 用来简单的计算程序运行时间
 */
public class ElapsedTimer {
    private long startTime;
    private String label = "";
    private String message = "";

    public ElapsedTimer(String message) {
        // An empty message is logged and left as "", so describe still builds its text.
        if (StringChecker.isEmpty(message)) {
            IfaaLogger.logError("message 为空");
            return;
        }
        this.message = message;
    }

    public void start(String label) {
        this.label = label;
        startTime = System.currentTimeMillis();
    }

    public String describe() {
        return message + " : " + label + " 用时 : " + (System.currentTimeMillis() - startTime) + " (毫秒)" + "\n";
    }
}
