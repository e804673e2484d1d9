package com.meltera.fnk.activity.login;

import com.android.volley.Response.Listener;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.GetVerifyCodeBean;

import unnamed.ToastUtils;

class SMSLoginActivity$1 implements Listener<GetVerifyCodeBean> {
    final SMSLoginActivity activity;

    SMSLoginActivity$1(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(GetVerifyCodeBean response) {
        this.activity.resetLoadingState();
        switch(response.errorNumber) {
            case 0:
                this.activity.smsLoginTvGetVerifyCode.setClickable(false);
                this.activity.countdownSeconds = 60;
                this.activity.smsLoginTvGetVerifyCode.setTextColor(this.activity.getResources().getColor(2131099867));
                this.activity.smsLoginTvGetVerifyCode.post(this.activity.countdownTask);
                this.activity.showCodeSentDialog(response.getPhoneNumber());
                break;
            case 400:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), 2131689989);
                break;
            case 431:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), 2131689521);
                break;
            default:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), 2131689927);
        }

    }
}
