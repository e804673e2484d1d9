package unnamed;

/**
 * Result of a security check (gesture, fingerprint, face or voice print) that a security option waits for
 * before it changes the lock: the check passed, or it failed or was given up.
 */
public interface AuthResult {
    void onSuccess();

    void onFailure();
}
