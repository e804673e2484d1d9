/*
 * Click listener that hides the loading indicator first and then dismisses verifyDialog.
 */
package com.meltera.fnk.fragments;

import android.view.View;

class LoginFragmentTwo$21 implements View.OnClickListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$21(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.hideLoading();
        this.fragment.verifyDialog.dismiss();
    }
}
