package com.meltera.fnk.activity.vpn;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SPGScanActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final SPGScanActivity$$ViewBinder this$0;
    final SPGScanActivity val$target;
    
    SPGScanActivity$$ViewBinder$1(final SPGScanActivity$$ViewBinder this$0, final SPGScanActivity val$target) {
        this.this$0 = this$0;
        this.val$target = val$target;
    }
    
    @Override
    public void doClick(final View view) {
        this.val$target.scanSPGCert();
    }
}
