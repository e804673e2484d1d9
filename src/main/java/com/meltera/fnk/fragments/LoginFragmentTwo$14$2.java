/*
 * Runnable that LoginFragmentTwo$14.onResponse posts to the UI thread to pass the parsed reply
 * onward.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.net.response.LoginResponse;

class LoginFragmentTwo$14$2 implements Runnable {
    final LoginFragmentTwo$14 parent;

    final LoginResponse response;

    LoginFragmentTwo$14$2(LoginFragmentTwo$14 parent, LoginResponse response)
    {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Sends along the account and password the outer callback captured, with a response that
        // is null when the body could not be read.
        LoginFragmentTwo.access$4500(this.parent.fragment, this.parent.account, this.parent.password, this.response);
    }
}
