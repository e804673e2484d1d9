package com.meltera.fnk.fragments;

import android.view.View;

public class IDPAppAuthenticationFragment$$ViewBinder<T extends com.meltera.fnk.fragments.IDPAppAuthenticationFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296790, "field 'sclIdpApps'");
    target.sclIdpApps = finder.castView(view, 2131296790, "field 'sclIdpApps'");
    view = finder.findRequiredView(source, 2131296744, "field 'rclIdpApps'");
    target.rclIdpApps = finder.castView(view, 2131296744, "field 'rclIdpApps'");
    view = finder.findRequiredView(source, 2131296893, "field 'tvAboutScl'");
    target.tvAboutScl = finder.castView(view, 2131296893, "field 'tvAboutScl'");
    view = finder.findRequiredView(source, 2131296587, "field 'llIdpAppsIsNull'");
    target.llIdpAppsIsNull = finder.castView(view, 2131296587, "field 'llIdpAppsIsNull'");
    view = finder.findRequiredView(source, 2131296892, "field 'tvAboutLl'");
    target.tvAboutLl = finder.castView(view, 2131296892, "field 'tvAboutLl'");
    view = finder.findRequiredView(source, 2131296503, "field 'swrNoIdpApps'");
    target.swrNoIdpApps = finder.castView(view, 2131296503, "field 'swrNoIdpApps'");
  }

  @Override public void unbind(T target) {
    target.sclIdpApps = null;
    target.rclIdpApps = null;
    target.tvAboutScl = null;
    target.llIdpAppsIsNull = null;
    target.tvAboutLl = null;
    target.swrNoIdpApps = null;
  }
}
