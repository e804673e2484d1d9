/*
 * Fallback for error numbers that LoginFragmentTwo$3 does not list. On the UI thread it only hides
 * the loading views, with no message.
 */
package com.meltera.fnk.fragments;

class LoginFragmentTwo$3$6 implements Runnable {
    final LoginFragmentTwo$3 callback;

    LoginFragmentTwo$3$6(LoginFragmentTwo$3 outer) {
        callback = outer;
    }

    @Override
    public void run() {
        callback.fragment.hideAll();
    }
}
