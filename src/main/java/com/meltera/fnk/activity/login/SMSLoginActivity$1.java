package com.meltera.fnk.activity.login;

import com.android.volley.Response.Listener;
import com.meltera.fnk.R;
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
                this.activity.smsLoginTvGetVerifyCode.setTextColor(this.activity.getResources().getColor(R.color.verify_code_enabled));
                this.activity.smsLoginTvGetVerifyCode.post(this.activity.countdownTask);
                this.activity.showCodeSentDialog(response.getPhoneNumber());
                break;
            case 400:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.request_params_error);
                break;
            case 431:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.account_unavailable);
                break;
            default:
                this.activity.countdownSeconds = 0;
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
        }

    }
}
