/*
 * Cancel handler for the dialog that LoginFragmentTwo.getDialog returns. It cancels and clears the
 * fragment's cancellationSignal, posts LoginEvent(2) on the default EventBus and then dismisses
 * the dialog if there is one.
 */
package com.meltera.fnk.fragments;

import android.os.Build;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import unnamed.LoginEvent;

class LoginFragmentTwo$30 implements View.OnClickListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$30(LoginFragmentTwo owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cancellationSignal != null) {
            // cancel() is only called on JELLY_BEAN or later; on older releases the field is still
            // set to null below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fragment.cancellationSignal.cancel();
            }
        }
        // Because the field is cleared on each click, a second click finds null and skips the
        // cancel call.
        fragment.cancellationSignal = null;
        EventBus.getDefault().post(new LoginEvent(2));
        if (LoginFragmentTwo.getDialog(fragment) != null) {
            LoginFragmentTwo.getDialog(fragment).dismiss();
        }
    }
}
