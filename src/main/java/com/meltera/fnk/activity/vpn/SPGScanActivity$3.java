package com.meltera.fnk.activity.vpn;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SPGScanActivity$3 implements Response.ErrorListener {
    final SPGScanActivity this$0;

    SPGScanActivity$3(SPGScanActivity spgScanActivity) {
        this.this$0 = spgScanActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.this$0.hideLoading();
        SPGScanActivity.access$3700(this.this$0, volleyError);
    }
}
