/*
 * ConfirmListener whose confirm and cancel both only close the fragment's confirmDialog when it is
 * not null, with nothing else started, unlike LoginFragmentTwo$27.
 */
package com.meltera.fnk.fragments;

import unnamed.ConfirmListener;

class LoginFragmentTwo$28 implements ConfirmListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$28(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm()
    {
        if (this.fragment.confirmDialog != null) {
            this.fragment.confirmDialog.close();
        }
    }

    @Override
    public void onCancel()
    {
        if (this.fragment.confirmDialog != null) {
            this.fragment.confirmDialog.close();
        }
    }
}
