package unnamed;

/**
 * Listener with two no-argument callbacks, onBegin and onEnd.
 */
public interface ScanCompleteListener {
    void onBegin();
    void onEnd();
}
