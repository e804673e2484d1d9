package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;

class IDPAppAuthenticationFragment$4$2$1 implements Runnable {
    final IDPAppAuthenticationFragment$4$2 outer;

    IDPAppAuthenticationFragment$4$2$1(IDPAppAuthenticationFragment$4$2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.fragment.hideAll();
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
    }
}
