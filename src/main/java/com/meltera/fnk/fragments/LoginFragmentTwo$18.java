/*
 * ConfirmListener whose confirm closes the fragment's loadingDialog when it is not null; cancel
 * takes no action.
 */
package com.meltera.fnk.fragments;

import unnamed.ConfirmListener;

class LoginFragmentTwo$18 implements ConfirmListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$18(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm()
    {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.close();
        }
    }

    @Override
    public void onCancel() {}
}
