/*
 * Volley success listener for a login reply. It logs the admin flag and the user info, then checks
 * that both an access token object and its token are present. If so, it hands the secret, user
 * info, token and admin flag to onLoginSuccess with a fixed first argument.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.AppLogger;
import unnamed.ToastUtils;

class LoginFragmentTwo$5 implements Response.Listener<LoginResponse> {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$5(LoginFragmentTwo owner) {
        fragment = owner;
    }

    @Override
    public void onResponse(LoginResponse loginResponse) {
        AppLogger.info("TAG", "loginResponse.isAdmin()->" + loginResponse.isAdmin());
        AppLogger.info(LoginFragmentTwo.getLogTag(), "loginResponse.userInfo-->" + loginResponse.userInfo);
        // errorNumber is not checked here, unlike in LoginFragmentTwo$7. Only the presence of the
        // token decides between onLoginSuccess and the toast_get_access_token_fail message.
        if (loginResponse.accessTokenDto == null) {
            ToastUtils.showLongToast(MelteRaApplication.getAppContext(), fragment.getResources().getString(R.string.toast_get_access_token_fail));
            fragment.hideAll();
            return;
        }
        if (loginResponse.accessTokenDto.accessToken == null) {
            fragment.hideAll();
            ToastUtils.showLongToast(MelteRaApplication.getAppContext(), fragment.getResources().getString(R.string.toast_get_access_token_fail));
            return;
        }
        fragment.onLoginSuccess("PASSWORD_PLACEHOLDER", loginResponse.secret, loginResponse.userInfo, loginResponse.accessTokenDto, loginResponse.isAdmin());
    }
}
