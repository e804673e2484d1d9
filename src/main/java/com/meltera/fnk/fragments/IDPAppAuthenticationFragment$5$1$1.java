package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;

class IDPAppAuthenticationFragment$5$1$1 implements Runnable {
    final IDPAppAuthenticationFragment$5$1 outer;

    IDPAppAuthenticationFragment$5$1$1(IDPAppAuthenticationFragment$5$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.fragment.hideAll();
        outer.outer.fragment.swrNoIdpApps.setRefreshing(false);
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
    }
}
