/*
 * Handles error number 601 from the login service, on the UI thread. When the enterprise id of the
 * stored scan company info equals the literal "fgw", it only hides the loading views and shows the
 * not_bind_tips toast. Otherwise it resumes JPush if push is stopped, shows the error view and
 * makes the retry button re-query device authorization with the same response.
 */
package com.meltera.fnk.fragments;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.AppPreferences;
import unnamed.ToastUtils;

class LoginFragmentTwo$3$3 implements Runnable {
    final LoginFragmentTwo$3 callback;
    final LoginResponse response;

    LoginFragmentTwo$3$3(LoginFragmentTwo$3 outer, LoginResponse response) {
        callback = outer;
        this.response = response;
    }

    @Override
    public void run() {
        String company_id = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext()).enterpriseId;
        if ("fgw".equals(company_id)) {
            callback.fragment.hideAll();
            ToastUtils.showLongToastRes(MelteRaApplication.getAppContext(), R.string.not_bind_tips);
        } else {
            if (JPushInterface.isPushStopped(callback.fragment.getActivity())) {
                JPushInterface.resumePush(callback.fragment.getActivity());
            }
            callback.fragment.showErrorView();
            // setOnClickListener replaces any earlier listener, so repeated 601 replies leave
            // exactly one retry action on the button.
            callback.fragment.retryButton.setOnClickListener(new LoginFragmentTwo$3$3$1(this));
        }
    }
}
