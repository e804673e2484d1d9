package com.meltera.fnk.activity.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ScanLoginActivity$$ViewBinder$1
  extends DebouncingOnClickListener
{
  final ScanLoginActivity$$ViewBinder binder;
  final ScanLoginActivity activity;
  
  ScanLoginActivity$$ViewBinder$1(ScanLoginActivity$$ViewBinder binder, ScanLoginActivity activity)
  {
    this.binder = binder;
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view)
  {
    activity.scanLogin(view);
  }
}
