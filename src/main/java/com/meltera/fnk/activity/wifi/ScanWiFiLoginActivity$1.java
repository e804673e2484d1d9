package com.meltera.fnk.activity.wifi;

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
            case 2131296329:
            case 2131296572:
                this.activity.finish();
                return;
        }
    }
}
