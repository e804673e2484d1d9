/*
 * Runs on the UI thread after the login call in LoginFragmentTwo$3 fails: it hides the fragment's
 * loading views, reinitialises the VPN setup through ApiRequestBuilder and shows a network-error
 * toast.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;

import unnamed.ApiRequestBuilder;
import unnamed.ToastUtils;

class LoginFragmentTwo$3$1 implements Runnable {
    final LoginFragmentTwo$3 callback;

    LoginFragmentTwo$3$1(LoginFragmentTwo$3 outer) {
        callback = outer;
    }

    @Override
    public void run() {
        callback.fragment.hideAll();
        ApiRequestBuilder.initVpn();
        ToastUtils.showToastRes(callback.fragment.getContext(), R.string.network_request_error);
    }
}
