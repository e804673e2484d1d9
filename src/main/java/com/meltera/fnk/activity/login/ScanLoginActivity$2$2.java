package com.meltera.fnk.activity.login;

import unnamed.RefreshCallback;

class ScanLoginActivity$2$2
  implements RefreshCallback
{
  final ScanLoginActivity$2 callback;
  
  ScanLoginActivity$2$2(ScanLoginActivity$2 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onRefreshed()
  {
    if (ScanLoginActivity.retryCount[0] < 2) {
      ScanLoginActivity.resendScanResult(callback.activity, callback.accepted);
    }
  }
}
