/*
 * Finishes a login that the service accepted with error number 0, on the UI thread. It sets the
 * first_click_login_by_p12 flag, then checks that the response carries an access token. If it
 * does, it hands the secret, user info, token and admin flag to onLoginSuccess, with an empty
 * first argument.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.SpUtils;
import unnamed.ToastUtils;

class LoginFragmentTwo$3$2 implements Runnable {
    final LoginFragmentTwo$3 callback;
    final LoginResponse response;

    LoginFragmentTwo$3$2(LoginFragmentTwo$3 outer, LoginResponse response) {
        callback = outer;
        this.response = response;
    }

    @Override
    public void run() {
        // The flag is written only while it still reads 0, so later logins leave it at 1.
        if (SpUtils.getInt(callback.fragment.getActivity(), "first_click_login_by_p12") == 0) {
            SpUtils.saveInt(callback.fragment.getActivity(), "first_click_login_by_p12", 1);
        }
        // A missing token object and a token object whose token is null both end in the same toast
        // and hidden views. Each check returns early so that onLoginSuccess is never reached
        // without a token.
        if (response.accessTokenDto == null) {
            ToastUtils.showLongToast(MelteRaApplication.getAppContext(), callback.fragment.getResources().getString(R.string.toast_get_access_token_fail));
            callback.fragment.hideAll();
            return;
        }
        if (response.accessTokenDto.accessToken == null) {
            callback.fragment.hideAll();
            ToastUtils.showLongToast(MelteRaApplication.getAppContext(), callback.fragment.getResources().getString(R.string.toast_get_access_token_fail));
            return;
        }
        callback.fragment.onLoginSuccess("", response.secret, response.userInfo, response.accessTokenDto, response.isAdmin());
    }
}
