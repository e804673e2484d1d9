package com.meltera.fnk.fragments;

import com.android.volley.Response.Listener;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.GetVerifyCodeBean;

import unnamed.ToastUtil;

/**
 * Volley success listener for a verification-code request, branching on the bean's errorNumber.
 */
class LoginFragmentTwo$15 implements Response.Listener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$15(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        // Loading is hidden before the branch, so it happens for every errorNumber.
        this.fragment.hideLoading();
        GetVerifyCodeBean bean = (GetVerifyCodeBean)response;
        // default is written first but only matches values no case lists. For example, 500 shows
        // the network-error toast, while 400 and 431 get their own messages.
        switch (bean.errorNumber) {
            default:
                // A modifyPwdState of 0 means no countdown is running; every failure branch sets
                // it to 0.
                this.fragment.modifyPwdState = 0;
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                return;
            case 400:
                this.fragment.modifyPwdState = 0;
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.request_params_error);
                return;
            case 431:
                this.fragment.modifyPwdState = 0;
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.account_unavailable);
                return;
            case 0:
                // Code sent: start the 60 second resend countdown
                this.fragment.tv_getcode.setClickable(false);
                // This value is the count that the countdown reads and lowers on each tick.
                this.fragment.modifyPwdState = 60;
                this.fragment.tv_getcode.setTextColor(this.fragment.getResources().getColor(R.color.verify_code_enabled));
                // Posting without a delay runs deferredTask on the next pass of the UI queue
                // instead of inside this callback. The phone number from the bean then goes to
                // onCodeSent.
                this.fragment.tv_getcode.post(this.fragment.deferredTask);
                this.fragment.onCodeSent(bean.getPhoneNumber());
                return;
        }
    }
}
