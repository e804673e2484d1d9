package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import unnamed.ToastUtil;

class ScanWiFiLoginActivity$2$1 implements Runnable {
  final ScanWiFiLoginActivity$2 outerCallback;

  ScanWiFiLoginActivity$2$1(ScanWiFiLoginActivity$2 outerCallback) {
    this.outerCallback = outerCallback;
  }

  @Override
  public void run() {
    this.outerCallback.activity.hideLoading();
    ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
  }
}
