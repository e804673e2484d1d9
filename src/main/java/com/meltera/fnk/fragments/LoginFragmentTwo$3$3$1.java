/*
 * Click listener for the retry button shown after error 601. It does not query directly but posts
 * LoginFragmentTwo$3$3$1$1 to the UI thread.
 */
package com.meltera.fnk.fragments;

import android.view.View;

class LoginFragmentTwo$3$3$1 implements View.OnClickListener {
    final LoginFragmentTwo$3$3 task;

    LoginFragmentTwo$3$3$1(LoginFragmentTwo$3$3 outer) {
        task = outer;
    }

    @Override
    public void onClick(View v) {
        task.callback.fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$3$1$1(this));
    }
}
