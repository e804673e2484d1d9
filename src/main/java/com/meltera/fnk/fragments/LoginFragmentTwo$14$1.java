/*
 * Runnable that LoginFragmentTwo$14.onFailure posts to the UI thread; it hides the loading
 * indicator and toasts the network-error string.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtil;

class LoginFragmentTwo$14$1 implements Runnable {
    final LoginFragmentTwo$14 parent;

    LoginFragmentTwo$14$1(LoginFragmentTwo$14 parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.fragment.hideLoading();
        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
    }
}
