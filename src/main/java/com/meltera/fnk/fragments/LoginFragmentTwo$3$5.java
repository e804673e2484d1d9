/*
 * Runs on the UI thread for every 428 reply. It hides the loading views, then shows a message
 * dialog whose result clears the certificate and starts a new QR scan.
 */
package com.meltera.fnk.fragments;

import unnamed.DialogHelper;

class LoginFragmentTwo$3$5 implements Runnable {
    final LoginFragmentTwo$3 callback;

    LoginFragmentTwo$3$5(LoginFragmentTwo$3 outer) {
        callback = outer;
    }

    @Override
    public void run() {
        callback.fragment.hideAll();
        DialogHelper.getInstance().showMessageDialog(callback.fragment.getActivity(),
                new LoginFragmentTwo$3$5$1(this));
    }
}
