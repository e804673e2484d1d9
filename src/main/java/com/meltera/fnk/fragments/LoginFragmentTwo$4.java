package com.meltera.fnk.fragments;

import unnamed.ToastUtils;

class LoginFragmentTwo$4 implements Runnable {
    final LoginFragmentTwo fragment;
    final int messageResId;
    final boolean finishFlag;

    LoginFragmentTwo$4(LoginFragmentTwo this$0, int val$messageResId, boolean val$finishFlag) {
        fragment = this$0;
        messageResId = val$messageResId;
        finishFlag = val$finishFlag;
    }

    @Override
    public void run() {
        fragment.hideAll();
        ToastUtils.showLongToastRes(fragment.getContext(), messageResId);

        if (finishFlag) {
            return;
        }
    }
}
