package unnamed;

/** Told when ShakeListener sees the phone shaken. */
public interface ShakeCallback {
    void onShake();
}
