package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;

class IDPAppAuthenticationFragment$4$4 implements Runnable {
    final IDPAppAuthenticationFragment$4 outer;

    IDPAppAuthenticationFragment$4$4(IDPAppAuthenticationFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.hideAll();
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
    }
}
