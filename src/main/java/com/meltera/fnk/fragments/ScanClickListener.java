/*
 * Handles taps on the OTP scan icon. A signed-in user is sent to the capture screen in OTP scan
 * mode with a title, while a signed-out user only sees a login reminder.
 */
package com.meltera.fnk.fragments;

import android.content.Intent;
import android.view.View;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;

import unnamed.SnackbarHelper;

class ScanClickListener implements View.OnClickListener {
    final IDPAuthenticationFragment f;

    ScanClickListener(IDPAuthenticationFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        if (IDPUser.isLogin(MelteRaApplication.getAppContext())) {
            Intent intentOtpShow = new Intent(f.getActivity(), CaptureActivity.class);
            intentOtpShow.putExtra("title", f.getString(R.string.scan_otp_friendly_title));
            intentOtpShow.putExtra("scan_type", 1);
            // Started from the activity, so the result with request code 273 reaches the
            // activity's onActivityResult, not the fragment's.
            f.getActivity().startActivityForResult(intentOtpShow, 273);
        } else {
            SnackbarHelper.showMessage(f.getActivity().getWindow().getDecorView(), R.string.check_login);
        }
    }
}
