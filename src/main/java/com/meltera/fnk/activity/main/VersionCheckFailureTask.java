package com.meltera.fnk.activity.main;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.KoalVpnUtils;
import unnamed.ToastUtil;

/** The version check could not reach the server (VersionCheckCallback.onFailure): restart the VPN tunnel and say so. */
class VersionCheckFailureTask implements Runnable {
    final VersionCheckCallback callback;

    VersionCheckFailureTask(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KoalVpnUtils.initVpnForUser();
        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.sign_in_success);
    }
}
