/*
 * Result listener for the dialog shown after error 428. It ignores the result string, clears the
 * stored certificate and starts QR scanning again.
 */
package com.meltera.fnk.fragments;

import unnamed.MessageDialogListener;

class LoginFragmentTwo$3$5$1 implements MessageDialogListener {
    final LoginFragmentTwo$3$5 task;

    LoginFragmentTwo$3$5$1(LoginFragmentTwo$3$5 outer) {
        task = outer;
    }

    @Override
    public void onResult(String result) {
        task.callback.fragment.clearCertificate();
        task.callback.fragment.startQrScan();
    }
}
