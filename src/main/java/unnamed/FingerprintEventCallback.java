/*
 * Forwards IFAA SDK events to the ETASFingerprint handler: an error posts 1048613 and a response
 * posts 1048608, while a status change goes straight to ETASFingerprint.dispatchStatus. The
 * fingerprint field must be set before any callback fires, because each method passes it to
 * ETASFingerprint.
 */
package unnamed;

import com.esandinfo.etas.IfaaCommon;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;

/** @description: General events callback of fingerprint module */

public class FingerprintEventCallback extends BaseStatusCallback {
    ETASFingerprint fingerprint;

    @Override
    public void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048613);
    }

    @Override
    public void onResponse(ServerResponse response) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048608);
    }

    @Override
    public void onStatus(IfaaCommon.AuthStatusCode status) {
        ETASFingerprint.dispatchStatus(fingerprint, status);
    }
}
