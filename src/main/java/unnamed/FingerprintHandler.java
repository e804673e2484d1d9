/*
 * Maps the message codes posted by the IFAA callbacks to FingerprintViewCallback calls, toasts or
 * toggles on the result callback. Codes 1048608 and 1048609 both lead to onSuccess. Codes 1048613
 * and 1048616 lead to onFailure, unless ETASFingerprint reports a scan in progress, in which case
 * a toast is shown instead. The fingerprint, contextRef and listener fields are package-private
 * and must be set from outside before messages arrive.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meltera.fnk.R;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;

import java.lang.ref.WeakReference;

/**
 * @description: Dispatches the messages posted by the fingerprint
 * callbacks to the view callback
 */

public class FingerprintHandler extends Handler {

    ETASFingerprint fingerprint;
    WeakReference<Context> contextRef;
    FingerprintViewCallback listener;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // In this method contextRef is only checked for null: with no reference every message is
        // dropped, but the Context it points to is never checked.
        if (contextRef != null) {
            switch (msg.what) {
                case 1048608:
                    listener.onSuccess();
                    break;
                case 1048609:
                    listener.onSuccess();
                    break;
                case 1048611:
                    listener.onPrepare();
                    break;
                case 1048612:
                    listener.onDismiss();
                    break;
                case 1048613:
                    // For example, an error during a running scan shows the in-progress toast, and
                    // the view is not told that anything failed.
                    if (ETASFingerprint.isInProgress(fingerprint)) {
                        ToastUtils.showToastRes(ETASFingerprint.getContext(fingerprint), com.esandinfo.etas.R.string.txt_authentication_in_progress);
                    } else {
                        listener.onFailure();
                    }
                    break;
                case 1048615:
                    listener.onRetry();
                    break;
                case 1048616:
                    if (ETASFingerprint.isInProgress(fingerprint)) {
                        ToastUtils.showToastRes(ETASFingerprint.getContext(fingerprint), com.esandinfo.etas.R.string.txt_authentication_in_progress);
                    } else {
                        listener.onFailure();
                    }
                    break;
                case 1048617:
                    // Type 1 marks a response (1048617) and type 2 an error (1048624), both posted
                    // by FingerprintResultCallback; when ETASFingerprint holds no listener, the
                    // call is skipped.
                    if (ETASFingerprint.getListener(fingerprint) != null) {
                        listener.onAuthResult(1, ETASFingerprint.getListener(fingerprint));
                    }
                    break;
                case 1048624:
                    if (ETASFingerprint.getListener(fingerprint) != null) {
                        listener.onAuthResult(2, ETASFingerprint.getListener(fingerprint));
                    }
                    break;
                case 1048625:
                    // Toggle codes go to the result callback rather than the view listener, so
                    // that callback must be non-null when these codes arrive.
                    ETASFingerprint.getResultCallback(fingerprint).onToggle(true);
                    break;
                case 1048626:
                    ETASFingerprint.getResultCallback(fingerprint).onToggle(false);
                    break;
                case 1048627:
                    // Posted by InputStatusCallback.onHint, which does not pass the SDK hint text
                    // along, so the view always gets code 0 with the fixed input prompt.
                    listener.onMessage(0, ETASFingerprint.getContext(fingerprint).getText(R.string.input_fingerprint).toString());
                    break;
                // Any other code is ignored.
                default:
                    break;
            }
        }
    }

}
