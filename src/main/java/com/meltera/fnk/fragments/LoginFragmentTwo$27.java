/*
 * ConfirmListener for confirmDialog: both buttons close the dialog when it exists, and confirm
 * also opens VerifyAccountActivity.
 */
package com.meltera.fnk.fragments;

import android.content.Intent;

import com.meltera.fnk.activity.forgetpassword.VerifyAccountActivity;

import unnamed.ConfirmListener;

class LoginFragmentTwo$27 implements ConfirmListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$27(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm()
    {
        if (this.fragment.confirmDialog != null) {
            this.fragment.confirmDialog.close();
        }
        // The activity starts even when confirmDialog is null, since the null check guards only
        // the close.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), VerifyAccountActivity.class));
    }

    @Override
    public void onCancel()
    {
        if (this.fragment.confirmDialog != null) {
            this.fragment.confirmDialog.close();
        }
    }
}
