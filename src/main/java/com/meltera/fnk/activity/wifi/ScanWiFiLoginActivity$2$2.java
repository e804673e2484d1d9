package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import com.meltera.fnk.net.response.WifLoginBaseResponse;

import unnamed.ToastUtil;

class ScanWiFiLoginActivity$2$2 implements Runnable {
  final ScanWiFiLoginActivity$2 outerCallback;
  final WifLoginBaseResponse response;

  ScanWiFiLoginActivity$2$2(
          ScanWiFiLoginActivity$2 outerCallback, WifLoginBaseResponse response) {
    this.outerCallback = outerCallback;
    this.response = response;
  }

  @Override
  public void run() {
    this.outerCallback.activity.hideLoading();
    if (this.response == null) {
      ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
      this.outerCallback.activity.finish();
      return;
    }
    switch (this.response.getErrorNum()) {
      case 308:
        ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_auth_failed);
        break;
      case 309:
        ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_mac_max);
        break;
      case 305:
        ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed_type_error);
        break;
      case 0:
        ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_success);
        break;
      default:
        ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
        break;
    }
    this.outerCallback.activity.finish();
  }
}
