package com.meltera.fnk.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NetWorkAppFragment$$ViewBinder<T extends NetWorkAppFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296744, "field 'rclIdpApps'");
    target.rclIdpApps = finder.castView(view, 2131296744, "field 'rclIdpApps'");
    view = finder.findRequiredView(source, 2131296893, "field 'tvAboutScl' and method 'AboutOtp'");
    target.tvAboutScl = finder.castView(view, 2131296893, "field 'tvAboutScl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AboutOtp();
      }
    });
    view = finder.findRequiredView(source, 2131296587, "field 'llIdpAppsIsNull'");
    target.llIdpAppsIsNull = finder.castView(view, 2131296587, "field 'llIdpAppsIsNull'");
    view = finder.findRequiredView(source, 2131296892, "field 'tvAboutLl' and method 'AboutOtp'");
    target.tvAboutLl = finder.castView(view, 2131296892, "field 'tvAboutLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AboutOtp();
      }
    });
    view = finder.findRequiredView(source, 2131296790, "field 'scl_idp_apps'");
    target.scl_idp_apps = finder.castView(view, 2131296790, "field 'scl_idp_apps'");
    view = finder.findRequiredView(source, 2131296503, "field 'swrNoIdpApps'");
    target.swrNoIdpApps = finder.castView(view, 2131296503, "field 'swrNoIdpApps'");
  }

  @Override
  public void unbind(T target) {
    target.rclIdpApps = null;
    target.tvAboutScl = null;
    target.llIdpAppsIsNull = null;
    target.tvAboutLl = null;
    target.scl_idp_apps = null;
    target.swrNoIdpApps = null;
  }
}
