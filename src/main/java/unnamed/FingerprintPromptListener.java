/*
 * Listener with two no-argument callbacks, onRetry and onCancel.
 */
package unnamed;

public interface FingerprintPromptListener {
    void onRetry();
    void onCancel();
}
