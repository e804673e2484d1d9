package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;
import unnamed.KoalVpnUtils;

class IDPAppAuthenticationFragment$4$1 implements Runnable {
    final IDPAppAuthenticationFragment$4 outer;

    IDPAppAuthenticationFragment$4$1(IDPAppAuthenticationFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.hideAll();
        KoalVpnUtils.initVpnForUser();
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
    }
}
