package com.meltera.fnk.activity.vpn;

import com.android.volley.Response;
import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.utils.JzytJin;

import unnamed.AesCipherUtil;

class SPGScanActivity$2 implements Response.Listener<QRResponse> {
    final SPGScanActivity this$0;
    final boolean val$finishAfter;

    SPGScanActivity$2(SPGScanActivity spgScanActivity, boolean z) {
        this.this$0 = spgScanActivity;
        this.val$finishAfter = z;
    }

    @Override
    public void onResponse(QRResponse qRResponse) {
        this.this$0.hideLoading();
        if (qRResponse.errorNumber == 0) {
            String valueData = new JzytJin().getValueData(qRResponse.getAuthKey());
            SPGScanActivity.access$3800(this.this$0, AesCipherUtil.decrypt(qRResponse.getInfo(), valueData));
            if (this.val$finishAfter) {
                this.this$0.finish();
            }
        }
    }
}
