package com.meltera.fnk.fragments;

import android.content.Intent;
import android.view.View;

import com.meltera.fnk.activity.otp.AboutOtpActivity;

class IDPAppAuthenticationFragment$2 implements View.OnClickListener {
    final IDPAppAuthenticationFragment fragment;

    IDPAppAuthenticationFragment$2(IDPAppAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AboutOtpActivity.class);
        intent.putExtra("fragment_idp_auth", 1);
        fragment.startActivity(intent);
    }
}
