package com.meltera.fnk.activity.login;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.KoalVpnUtils;
import unnamed.ToastUtil;

class ScanLoginActivity$2$1
  implements Runnable
{
  final ScanLoginActivity$2 callback;
  
  ScanLoginActivity$2$1(ScanLoginActivity$2 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    KoalVpnUtils.initVpnForUser();
    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
  }
}
