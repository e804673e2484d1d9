package com.meltera.fnk.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.HttpUrlPrefs;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class SMSLoginActivity$OtherDeviceLoginReceiver
  extends BroadcastReceiver
{
  final SMSLoginActivity activity;
  
  public SMSLoginActivity$OtherDeviceLoginReceiver(SMSLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogUtil.info("TAG", "intent.getAction()-->" + intent.getAction());
    if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext())))
    {
      ToastUtil.showToast(activity, activity.getResources().getString(R.string.input_host));
      LogUtil.info("httpUrl", "1111e");
      return;
    }
    if (intent.getAction().equals("other_device_login_action"))
    {
      if (activity.progressDialog != null) {
        activity.progressDialog.dismiss();
      }
      activity.account = activity.smsLoginAccount.getText().toString().trim();
      activity.verifyCode = activity.smsLoginEtCodeVerify.getText().toString().trim();
      activity.loginWithAccountAndCode(activity.account, activity.verifyCode);
      return;
    }
    if ((intent.getAction().equals("hand_success_action")) && (SMSLoginActivity.loginFlag))
    {
      SMSLoginActivity.loginFlag = false;
      return;
    }
    if (intent.getAction().equals("other_device_login_REJECT"))
    {
      activity.progressDialog.dismiss();
      return;
    }
    intent.getAction().equals("finger_print_success_action");
  }
}
