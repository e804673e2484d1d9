/*
 * Turns platform fingerprint callbacks into messages on a Handler, so the receiver handles them on
 * that handler's thread and not inside the callback. Error and help messages carry the platform
 * code in arg1 with arg2 set to 0, while success and failure carry only the message code. If the
 * handler is null, every event is dropped without notice.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

/**
 * @description: Fingerprint authentication callback.
 * Posts 100 on success, 101 on failure, 102 on error and 103 on help.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback{

    /**
     * May stay null; each callback checks it before posting.
     */
    private Handler handler = null;


    public FingerprintAuthCallback(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        if(handler != null)
        {
            // Receivers such as the handler built by HandlerFactory read arg1 to pick which error
            // toast to show.
            handler.obtainMessage(102, errorCode, 0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        if(handler != null)
        {
            // The help string is not forwarded; only helpCode in arg1 reaches the receiver.
            handler.obtainMessage(103, helpCode, 0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if(handler != null)
        {
            // The AuthenticationResult is not forwarded, so the receiver cannot see a crypto
            // object or any other result detail.
            handler.obtainMessage(100).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if(handler != null)
        {
            handler.obtainMessage(101).sendToTarget();
        }
    }
}
