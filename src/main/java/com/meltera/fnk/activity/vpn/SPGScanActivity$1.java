package com.meltera.fnk.activity.vpn;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ScanKeyStore;

class SPGScanActivity$1 implements View.OnClickListener {
    final SPGScanActivity this$0;

    SPGScanActivity$1(SPGScanActivity spgScanActivity) {
        this.this$0 = spgScanActivity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn || id == R.id.left_image) {
            if (TextUtils.isEmpty(ScanKeyStore.getScanAppKey(this.this$0)) && TextUtils.isEmpty(ScanKeyStore.getScanAppSecret(this.this$0))) {
                MelteRaApplication.getInstance().finishAllActivities();
                Intent intent = new Intent();
                intent.setClass(this.this$0, BindDeviceActivity.class);
                this.this$0.startActivity(intent);
                this.this$0.finish();
            } else {
                this.this$0.finish();
            }
        }
    }
}
