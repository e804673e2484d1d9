package unnamed;

/** @description: The callback for indicate success or failure of a fingerprint operation */
public interface FingerprintResultListener {
    void onSuccess();
    /**
     * In HandlerFactory, onFailure means no match, not a system error.
     */
    void onFailure();
}
