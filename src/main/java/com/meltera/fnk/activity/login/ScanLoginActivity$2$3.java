package com.meltera.fnk.activity.login;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ToastUtil;

class ScanLoginActivity$2$3
  implements Runnable
{
  final ScanLoginActivity$2 callback;
  final String responseBody;
  
  ScanLoginActivity$2$3(ScanLoginActivity$2 callback, String responseBody)
  {
    this.callback = callback;
    this.responseBody = responseBody;
  }
  
  @Override
  public void run()
  {
    if (((BaseResponse)new Gson().fromJson(responseBody, BaseResponse.class)).errorNumber == 0)
    {
      if (callback.accepted) {
        ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_accepted));
      } else {
        ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_rejected));
      }
      callback.activity.finish();
      return;
    }
    ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_failed));
    callback.activity.finish();
  }
}
