package unnamed;

/** @description: The callback of updating view */

public interface FingerprintViewCallback extends FingerprintResultListener{
    /**
     * type is 1 after a response and 2 after an error.
     */
    void onAuthResult(int type, AuthResult result);
    void onMessage(int code, String message);
    void onPrepare();
    void onRetry();
    void onDismiss();
}
