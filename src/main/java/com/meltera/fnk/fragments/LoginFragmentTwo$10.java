/*
 * Runnable that blocks its thread for 2000 ms and then posts an ErrorCodeHolder built with 1 on
 * the default EventBus.
 */
package com.meltera.fnk.fragments;

import unnamed.ErrorCodeHolder;
import org.greenrobot.eventbus.EventBus;

class LoginFragmentTwo$10 implements Runnable {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$10(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try {
            // If the sleep is interrupted, control jumps to the catch, so the event is never
            // posted.
            Thread.sleep(2000L);
            EventBus.getDefault().post(new ErrorCodeHolder(1));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
