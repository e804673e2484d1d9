package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;
import unnamed.KoalVpnUtils;

class IDPAppAuthenticationFragment$5$3 implements Runnable {
    final IDPAppAuthenticationFragment$5 outer;

    IDPAppAuthenticationFragment$5$3(IDPAppAuthenticationFragment$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.hideAll();
        outer.fragment.swrNoIdpApps.setRefreshing(false);
        KoalVpnUtils.initVpnForUser();
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
    }
}
