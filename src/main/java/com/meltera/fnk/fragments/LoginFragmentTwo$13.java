/*
 * Volley error listener for requestAfterLogin. It first hides loading unconditionally. On HTTP 401
 * it counts the failure in the static LoginFragmentTwo.zeroIntArray[0] and starts a token refresh,
 * passing LoginFragmentTwo$13$1, which holds this listener and the error. Errors without a
 * networkResponse, or with any other status, only toast the message.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.LoginResponse;

import unnamed.TokenRefresher;
import unnamed.ToastUtil;

class LoginFragmentTwo$13 implements Response.ErrorListener {
    final LoginFragmentTwo fragment;

    final LoginResponse response;

    LoginFragmentTwo$13(LoginFragmentTwo fragment, LoginResponse response)
    {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        this.fragment.hideLoading();
        // On 401 refresh the token, then retry
        if ((error.networkResponse != null) && (error.networkResponse.statusCode == 401)) {
            // Worked count from 0: the first 401 makes it 1, so the refresh callback retries. The
            // second makes it 2, so the callback toasts the error instead of retrying.
            LoginFragmentTwo.zeroIntArray[0] += 1;
            TokenRefresher.getInstance().refresh(MelteRaApplication.getContext(), new LoginFragmentTwo$13$1(this, error));
            return;
        }
        ToastUtil.showToast(MelteRaApplication.getContext(), error.getMessage());
    }
}
