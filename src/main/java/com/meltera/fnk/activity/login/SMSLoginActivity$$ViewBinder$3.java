package com.meltera.fnk.activity.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SMSLoginActivity$$ViewBinder$3 extends DebouncingOnClickListener {
    final SMSLoginActivity$$ViewBinder binder;
    final SMSLoginActivity activity;

    SMSLoginActivity$$ViewBinder$3(SMSLoginActivity$$ViewBinder binder, SMSLoginActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
