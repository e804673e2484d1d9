package com.meltera.fnk.fragments;

import com.meltera.fnk.domain.AddIdpAppBean;

import unnamed.ConfirmListener;

class IDPAppAuthenticationFragment$3 implements ConfirmListener {
    final IDPAppAuthenticationFragment fragment;
    final AddIdpAppBean bean;
    final int position;

    IDPAppAuthenticationFragment$3(IDPAppAuthenticationFragment fragment, AddIdpAppBean bean, int position) {
        this.fragment = fragment;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        if (fragment.confirmDialog != null) {
            fragment.confirmDialog.dismiss();
        }
        IDPAppAuthenticationFragment.invokeDeleteIdpApp(fragment, bean, position);
    }

    @Override
    public void onCancel() {
        if (fragment.confirmDialog != null) {
            fragment.confirmDialog.dismiss();
        }
    }
}
