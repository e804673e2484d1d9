/*
 * Posted to the UI thread by the retry button listener; it re-runs queryDeviceAuthorization with
 * the login response kept from the 601 reply.
 */
package com.meltera.fnk.fragments;

class LoginFragmentTwo$3$3$1$1 implements Runnable {
    final LoginFragmentTwo$3$3$1 listener;

    LoginFragmentTwo$3$3$1$1(LoginFragmentTwo$3$3$1 outer) {
        listener = outer;
    }

    @Override
    public void run() {
        listener.task.callback.fragment.queryDeviceAuthorization(listener.task.response);
    }
}
