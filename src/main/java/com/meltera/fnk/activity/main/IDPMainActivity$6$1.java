/*
 * Runnable that sets up the VPN for the current user and then shows the sign-in success toast
 * through the application context.
 */
package com.meltera.fnk.activity.main;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.KoalVpnUtils;
import unnamed.ToastUtil;

class IDPMainActivity$6$1 implements Runnable {
    final IDPMainActivity$6 this$1;

    IDPMainActivity$6$1(IDPMainActivity$6 outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        KoalVpnUtils.initVpnForUser();
        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.sign_in_success);
    }
}
