/*
 * Click listener that captures an account and password when it is created and calls fragment.login
 * with those same values on each click, so later edits to the fields do not change what is sent.
 */
package com.meltera.fnk.fragments;

import android.view.View;

class LoginFragmentTwo$19 implements View.OnClickListener {
    final String account;

    final String password;

    final LoginFragmentTwo fragment;

    LoginFragmentTwo$19(LoginFragmentTwo fragment, String account, String password)
    {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.login(this.account, this.password);
    }
}
