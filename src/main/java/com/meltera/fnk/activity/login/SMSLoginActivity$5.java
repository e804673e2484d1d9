package com.meltera.fnk.activity.login;

import android.text.TextUtils;

import com.android.volley.Response;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.ToastUtil;

class SMSLoginActivity$5
  implements Response.Listener<LoginResponse>
{
  final SMSLoginActivity activity;
  
  SMSLoginActivity$5(SMSLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onResponse(LoginResponse response)
  {
    switch (response.errorNumber)
    {
    case 0: 
      if (!TextUtils.isEmpty(response.serverTime))
      {
        AccessTokenDto.storeFirstLogin(MelteRaApplication.getAppContext(), true);
        AccessTokenDto.storeServerTime(MelteRaApplication.getAppContext(), response.serverTime);
      }
      if (response.accessTokenDto == null)
      {
        activity.resetLoadingState();
        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
        return;
      }
      if (response.accessTokenDto.accessToken == null)
      {
        activity.resetLoadingState();
        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
        return;
      }
      // The logged-in account must match the account of the installed certificate
      if (!IDPUser.getIDPUser(activity).userId.equals(response.userInfo.userId))
      {
        activity.resetLoadingState();
        ToastUtil.showToast(MelteRaApplication.getAppContext(), "登录账号与使用证书账号不一致");
        return;
      }
      activity.onLoginSuccess(response.secret, response.userInfo, response.accessTokenDto, response.isAdmin());
      return;
    case 431: 
      activity.resetLoadingState();
      ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.stopp);
      return;
    case 439: 
      activity.resetLoadingState();
      ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.verify_code_invalid);
      return;
    case 442: 
      activity.resetLoadingState();
      ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_refused);
      return;
    case 601: 
      activity.resetLoadingState();
      ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.device_not_bound);
      return;
    }
    activity.resetLoadingState();
    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
  }
}
