/*
 * Click listener that only dismisses the fragment's verifyDialog; unlike LoginFragmentTwo$21 it
 * leaves the loading indicator as it is.
 */
package com.meltera.fnk.fragments;

import android.view.View;

class LoginFragmentTwo$20 implements View.OnClickListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$20(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.verifyDialog.dismiss();
    }
}
