/*
 * Volley success listener that ignores the response and calls LoginFragmentTwo.access$4400 with
 * two empty strings and 2.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response.Listener;

class LoginFragmentTwo$22 implements Response.Listener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$22(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        LoginFragmentTwo.access$4400(this.fragment, "", "", 2);
    }
}
