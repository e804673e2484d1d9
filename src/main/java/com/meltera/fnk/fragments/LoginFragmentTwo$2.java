/*
 * Click listener that dismisses the dialog from LoginFragmentTwo.getDialog if there is one,
 * cancels the fragment's cancellationSignal, and then clears that field.
 */
package com.meltera.fnk.fragments;

import android.os.Build;
import android.view.View;

class LoginFragmentTwo$2 implements View.OnClickListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$2(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (LoginFragmentTwo.getDialog(this.fragment) != null) {
            LoginFragmentTwo.getDialog(this.fragment).dismiss();
        }
        // The cancel call runs only on API 16 and above, the level where
        // android.os.CancellationSignal exists.
        if ((this.fragment.cancellationSignal != null) && (Build.VERSION.SDK_INT >= 16)) {
            this.fragment.cancellationSignal.cancel();
        }
        // Cleared on every click, whether or not cancel ran.
        this.fragment.cancellationSignal = null;
    }
}
