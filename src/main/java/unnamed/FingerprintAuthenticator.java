/*
 * Connects the platform FingerprintManager to a FingerprintAuthCallback whose handler comes from a
 * new HandlerFactory, so scan results reach the given FingerprintResultListener. The constructor
 * sets up the cancellation signal, the manager and the callback. startAuthentication then starts a
 * scan with them, and getCancellationSignal hands out the same signal so a caller can cancel that
 * scan.
 */
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/** @description: Starts fingerprint authentication and reports the result through a handler */

public class FingerprintAuthenticator {

    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager = null;
    private FingerprintAuthCallback authCallback = null;


    public FingerprintAuthenticator(Context context, FingerprintResultListener listener) {
        // The field is always null in a fresh instance, so on API 16 and above this check only
        // creates the signal.
        if (cancellationSignal == null && Build.VERSION.SDK_INT >= 16) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintManager = (FingerprintManager) context.getSystemService(context.FINGERPRINT_SERVICE);
        HandlerFactory factory = new HandlerFactory();
        authCallback = new FingerprintAuthCallback(factory.getResultHandler(listener, context));

    }

    public void startAuthentication() {

        try {
            // A signal is created only when none exists; otherwise the signal already held is
            // passed again.
            if (cancellationSignal == null && Build.VERSION.SDK_INT >= 16) {
                cancellationSignal = new CancellationSignal();
            }
            // FingerprintManager.authenticate exists only from API 23, so on older versions no
            // scan starts and the listener is never called.
            if (Build.VERSION.SDK_INT >= 23) {
                fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CancellationSignal getCancellationSignal() {

        return cancellationSignal;

    }
}
