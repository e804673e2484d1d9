/*
 * Volley success listener that keeps the username and password its request was built with. It logs
 * the reply's errorNumber and passes the reply together with both credentials to
 * handleLoginResponse, so the fragment can act on the error number while still holding the
 * original input.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.AppLogger;

class LoginFragmentTwo$7 implements Response.Listener<LoginResponse> {
    final LoginFragmentTwo fragment;
    final String username;
    final String password;

    LoginFragmentTwo$7(LoginFragmentTwo owner, String username, String password) {
        fragment = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(LoginResponse loginResponse) {
        AppLogger.info(LoginFragmentTwo.getLogTag(), "loginResponse.errorNumber->" + loginResponse.errorNumber);
        fragment.handleLoginResponse(username, password, loginResponse);
    }
}
