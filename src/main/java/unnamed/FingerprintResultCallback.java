/*
 * Posts 1048617 to the ETASFingerprint handler on a response and 1048624 on an error.
 * FingerprintHandler turns these into onAuthResult with type 1 or 2. The fingerprint field must be
 * set before either callback fires.
 */
package unnamed;

import com.esandinfo.etas.IfaaCommon;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;

/** @description: The result status callback */

public class FingerprintResultCallback extends BaseSuccessCallback {
    ETASFingerprint fingerprint;

    @Override
    public void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048624);
    }

    @Override
    public void onResponse(ServerResponse response) {
        ETASFingerprint.getHandler(fingerprint).sendEmptyMessage(1048617);
    }
}
