package com.meltera.fnk.fragments;

class LoginFragmentTwo$17 implements Runnable {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$17(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Resend countdown, ticks once a second until it reaches zero
        if (this.fragment.modifyPwdState > 0)
        {
            this.fragment.tv_getcode.setClickable(false);
            this.fragment.tv_getcode.setTextColor(this.fragment.getResources().getColor(2131099868));
            this.fragment.tv_getcode.setText(this.fragment.getString(2131690108) + "(" + this.fragment.modifyPwdState + ")");
            this.fragment.modifyPwdState -= 1;
            this.fragment.tv_getcode.postDelayed(this.fragment.deferredTask, 1000L);
            return;
        }
        this.fragment.tv_getcode.setTextColor(this.fragment.getResources().getColor(2131099867));
        this.fragment.tv_getcode.setText(this.fragment.getString(2131690108));
        this.fragment.tv_getcode.setClickable(true);
    }
}
