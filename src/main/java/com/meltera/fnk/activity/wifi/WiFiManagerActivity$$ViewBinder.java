package com.meltera.fnk.activity.wifi;

import android.view.View;

import butterknife.ButterKnife;

public class WiFiManagerActivity$$ViewBinder<T extends WiFiManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296360, "field 'chkWiFi'");
    target.chkWiFi = finder.castView(view, 2131296360, "field 'chkWiFi'");
  }

  @Override
  public void unbind(T target) {
    target.mTopBar = null;
    target.chkWiFi = null;
  }
}
