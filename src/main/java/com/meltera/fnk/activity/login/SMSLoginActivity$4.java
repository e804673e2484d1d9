package com.meltera.fnk.activity.login;

class SMSLoginActivity$4
  implements Runnable
{
  final SMSLoginActivity activity;
  
  SMSLoginActivity$4(SMSLoginActivity activity)
  {
    this.activity = activity;
  }
  
  // Ticks once per second while the countdown runs, then re-enables the button
  @Override
  public void run()
  {
    if (activity.countdownSeconds > 0)
    {
      activity.smsLoginTvGetVerifyCode.setClickable(false);
      activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(2131099868));
      activity.smsLoginTvGetVerifyCode.setText(activity.getString(2131690108) + "(" + activity.countdownSeconds + ")");
      activity.countdownSeconds -= 1;
      activity.smsLoginTvGetVerifyCode.postDelayed(activity.countdownTask, 1000L);
      return;
    }
    activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(2131099867));
    activity.smsLoginTvGetVerifyCode.setText(activity.getString(2131690108));
    activity.smsLoginTvGetVerifyCode.setClickable(true);
  }
}
