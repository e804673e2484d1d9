package com.meltera.fnk.activity.login;

import unnamed.ConfirmCallback;

class SMSLoginActivity$3
  implements ConfirmCallback
{
  final SMSLoginActivity activity;
  
  SMSLoginActivity$3(SMSLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onConfirm()
  {
    if (activity.commonDialog != null) {
      activity.commonDialog.dismiss();
    }
  }
  
  @Override
  public void onCancel() {}
}
