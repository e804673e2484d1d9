/*
 * Callback run when a token refresh started by LoginFragmentTwo$13 finishes. It retries
 * requestAfterLogin with the same LoginResponse while the shared count in
 * LoginFragmentTwo.zeroIntArray[0] is below 2. Otherwise it shows the saved VolleyError's message.
 */
package com.meltera.fnk.fragments;

import com.android.volley.VolleyError;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.RefreshCallback;
import unnamed.ToastUtil;

class LoginFragmentTwo$13$1 implements RefreshCallback {
    final LoginFragmentTwo$13 parent;

    final VolleyError error;

    LoginFragmentTwo$13$1(LoginFragmentTwo$13 parent, VolleyError error)
    {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public void onRefreshed()
    {
        // Retry the request until it has failed with 401 twice
        if (LoginFragmentTwo.zeroIntArray[0] < 2) {
            // The retry reuses the listener's saved response. If it fails with 401 again,
            // LoginFragmentTwo$13 raises the count once more before this check runs.
            this.parent.fragment.requestAfterLogin(this.parent.response);
            return;
        }
        ToastUtil.showToast(MelteRaApplication.getContext(), this.error.getMessage());
    }
}
