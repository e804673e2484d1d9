package com.meltera.fnk.activity.wifi;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ScanWiFiLoginActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final ScanWiFiLoginActivity$$ViewBinder binder;
  final ScanWiFiLoginActivity activity;

  ScanWiFiLoginActivity$$ViewBinder$2(
          ScanWiFiLoginActivity$$ViewBinder binder
  , ScanWiFiLoginActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
