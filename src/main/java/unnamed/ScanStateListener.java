package unnamed;

/**
 * Listener with two no-argument callbacks, onBegin and onEnd.
 */
public interface ScanStateListener {
    void onBegin();
    void onEnd();
}
