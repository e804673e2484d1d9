/*
 * Binds the fragment's views from its layout by resource id and clears them again. bind looks up
 * each required view in source, casts it into the matching field of target and wires both about
 * links to target.AboutOtp. unbind nulls the same six fields so the fragment stops holding the
 * views.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NetWorkAppFragment$$ViewBinder<T extends NetWorkAppFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcl_idp_apps, "field 'rclIdpApps'");
    target.rclIdpApps = finder.castView(view, R.id.rcl_idp_apps, "field 'rclIdpApps'");
    view = finder.findRequiredView(source, R.id.tv_about_scl, "field 'tvAboutScl' and method 'AboutOtp'");
    target.tvAboutScl = finder.castView(view, R.id.tv_about_scl, "field 'tvAboutScl'");
    // The view just found also gets this listener, so tapping the link calls AboutOtp; the
    // debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AboutOtp();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_idp_apps_is_null, "field 'llIdpAppsIsNull'");
    target.llIdpAppsIsNull = finder.castView(view, R.id.ll_idp_apps_is_null, "field 'llIdpAppsIsNull'");
    view = finder.findRequiredView(source, R.id.tv_about_ll, "field 'tvAboutLl' and method 'AboutOtp'");
    target.tvAboutLl = finder.castView(view, R.id.tv_about_ll, "field 'tvAboutLl'");
    // Second about link, wired to the same AboutOtp method as the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AboutOtp();
      }
    });
    view = finder.findRequiredView(source, R.id.scl_idp_apps, "field 'scl_idp_apps'");
    target.scl_idp_apps = finder.castView(view, R.id.scl_idp_apps, "field 'scl_idp_apps'");
    view = finder.findRequiredView(source, R.id.swr_no_idp_apps, "field 'swrNoIdpApps'");
    target.swrNoIdpApps = finder.castView(view, R.id.swr_no_idp_apps, "field 'swrNoIdpApps'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set, so the views can be released once the fragment's
    // view is torn down.
    target.rclIdpApps = null;
    target.tvAboutScl = null;
    target.llIdpAppsIsNull = null;
    target.tvAboutLl = null;
    target.scl_idp_apps = null;
    target.swrNoIdpApps = null;
  }
}
