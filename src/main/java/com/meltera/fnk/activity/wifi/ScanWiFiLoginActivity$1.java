package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import android.view.View;

class ScanWiFiLoginActivity$1
        implements View.OnClickListener {
    final ScanWiFiLoginActivity activity;

    ScanWiFiLoginActivity$1(ScanWiFiLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.back_btn:
            case R.id.left_image:
                this.activity.finish();
                return;
        }
    }
}
