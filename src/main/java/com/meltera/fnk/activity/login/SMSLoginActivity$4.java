package com.meltera.fnk.activity.login;

import com.meltera.fnk.R;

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
      activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(R.color.verify_code_counting));
      activity.smsLoginTvGetVerifyCode.setText(activity.getString(R.string.get_verify_code) + "(" + activity.countdownSeconds + ")");
      activity.countdownSeconds -= 1;
      activity.smsLoginTvGetVerifyCode.postDelayed(activity.countdownTask, 1000L);
      return;
    }
    activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(R.color.verify_code_enabled));
    activity.smsLoginTvGetVerifyCode.setText(activity.getString(R.string.get_verify_code));
    activity.smsLoginTvGetVerifyCode.setClickable(true);
  }
}
