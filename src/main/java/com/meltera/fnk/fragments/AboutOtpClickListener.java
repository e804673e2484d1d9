/*
 * Handles a tap on the OTP screen's time label by starting AboutOtpActivity from the fragment's
 * activity, with an int extra of 0 under the fragment's key.
 */
package com.meltera.fnk.fragments;

import android.content.Intent;
import android.view.View;

import com.meltera.fnk.activity.otp.AboutOtpActivity;

class AboutOtpClickListener implements View.OnClickListener {
    final IDPAuthenticationFragment f;

    AboutOtpClickListener(IDPAuthenticationFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(f.getActivity(), AboutOtpActivity.class);
        intent.putExtra("fragment_idp_auth", 0);
        f.startActivity(intent);
    }
}
