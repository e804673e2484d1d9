package unnamed;

/** Reveal animation state changes (RevealBackgroundView: 0 not started, 1 filling, 2 finished). */
public interface RevealStateListener {

    void onStateChanged(int state);
}
