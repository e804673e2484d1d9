/*
 * Runnable that hides the fragment's loading views and then shows a long toast with the string
 * resource it was built with. The context for the toast is read from the fragment at run time, not
 * when the runnable is built.
 */
package com.meltera.fnk.fragments;

import unnamed.ToastUtils;

class LoginFragmentTwo$4 implements Runnable {
    final LoginFragmentTwo fragment;
    final int messageResId;
    final boolean finishFlag;

    LoginFragmentTwo$4(LoginFragmentTwo owner, int messageResId, boolean finishFlag) {
        fragment = owner;
        this.messageResId = messageResId;
        this.finishFlag = finishFlag;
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
