/*
 * Volley success listener that ignores the response object, shows a toast of a string resource
 * looked up from the application context, and then hides the fragment's loading indicator.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response.Listener;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtil;

class LoginFragmentTwo$11 implements Response.Listener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$11(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        // Both the string lookup and the toast use the application context rather than the
        // fragment's.
        ToastUtil.showToast(MelteRaApplication.getContext(), MelteRaApplication.getContext().getString(2131689598));
        this.fragment.hideLoading();
    }
}
