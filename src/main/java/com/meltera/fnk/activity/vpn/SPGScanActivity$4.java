package com.meltera.fnk.activity.vpn;

import android.content.Intent;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.SMSLoginActivity;
import com.meltera.fnk.domain.ScanData;

import unnamed.ToastUtil;

class SPGScanActivity$4 implements Runnable {
    final SPGScanActivity this$0;
    final ScanData val$data;

    SPGScanActivity$4(SPGScanActivity spgScanActivity, ScanData scanData) {
        this.this$0 = spgScanActivity;
        this.val$data = scanData;
    }

    @Override
    public void run() {
        ToastUtil.showToastRes(this.this$0, R.string.bind_company_success);
        if (!TextUtils.isEmpty(this.val$data.appKey) && !TextUtils.isEmpty(this.val$data.appSecret) && !TextUtils.isEmpty(this.val$data.enterpriseHost) && !TextUtils.isEmpty(this.val$data.logoUrl)) {
            Intent intent = new Intent();
            intent.setClass(this.this$0, SMSLoginActivity.class);
            this.this$0.startActivity(intent);
            this.this$0.finish();
        }
    }
}
