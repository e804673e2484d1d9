/*
 * Volley success handler for downloadCompany. It hides the loading view and acts only on a zero
 * error number.
 */
package unnamed;

import com.android.volley.Response;
import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.utils.JzytJin;

class SuccessListener implements Response.Listener {
    final CompanyBindHandler owner;
    final boolean finishOnSuccess;

    SuccessListener(CompanyBindHandler owner, boolean finishOnSuccess) {
        this.owner = owner;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onResponse(Object o) {
        owner.loadingView.hide();
        QRResponse qrResponse = (QRResponse)o;
        // For errorNumber 0, the info is decrypted with the key that JzytJin derives from authKey
        // and stored through handleScanResult. Any other number is dropped silently.
        if (qrResponse.errorNumber == 0) {
            JzytJin jzytJin = new JzytJin();
            String secretKey = jzytJin.getValueData(qrResponse.getAuthKey());
            String info = AesCipherUtil.decrypt(qrResponse.getInfo(), secretKey);
            owner.handleScanResult(info);
            if (finishOnSuccess) {
                owner.activity.finish();
            }
        }
    }
}
