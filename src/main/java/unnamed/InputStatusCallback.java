/*
 * Forwards IFAA input events to the ETASFingerprint handler: an error posts 1048616, a response
 * posts 1048609 and a hint posts 1048627. Only the STATUS_INPUTTING status (1048615, leading to
 * onRetry) and the STATUS_NO_MATCH status (1048612, leading to onDismiss) post anything, and all
 * other statuses are dropped. The fingerprint field must be set before callbacks arrive.
 */
package unnamed;

import com.esandinfo.etas.IfaaCommon;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;

public class InputStatusCallback extends BaseAuthCallback {
    ETASFingerprint fingerprint;

    @Override
    public void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048616);
    }

    @Override
    public void onResponse(ServerResponse response) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048609);
    }

    @Override
    public void onStatus(IfaaCommon.AuthStatusCode status) {
        if (status == IfaaCommon.AuthStatusCode.STATUS_INPUTTING) {
            ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048615);
        } else if (status == IfaaCommon.AuthStatusCode.STATUS_NO_MATCH) {
            ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048612);
        }
    }

    @Override
    public void onHint(String hint) {
        // The hint string is discarded; FingerprintHandler shows a fixed input prompt for this
        // code instead.
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048627);
    }
}
