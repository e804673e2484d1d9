/*
 * Wires the fragment's six view fields to the views with matching ids in the source, and clears
 * them again on unbind. bind looks up each view with findRequiredView and converts it to the
 * field's type through castView. The quoted field name is the label used in the failure message
 * when a required view is missing or has the wrong type.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.view.View;

public class IDPAppAuthenticationFragment$$ViewBinder<T extends com.meltera.fnk.fragments.IDPAppAuthenticationFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scl_idp_apps, "field 'sclIdpApps'");
    target.sclIdpApps = finder.castView(view, R.id.scl_idp_apps, "field 'sclIdpApps'");
    view = finder.findRequiredView(source, R.id.rcl_idp_apps, "field 'rclIdpApps'");
    target.rclIdpApps = finder.castView(view, R.id.rcl_idp_apps, "field 'rclIdpApps'");
    view = finder.findRequiredView(source, R.id.tv_about_scl, "field 'tvAboutScl'");
    target.tvAboutScl = finder.castView(view, R.id.tv_about_scl, "field 'tvAboutScl'");
    view = finder.findRequiredView(source, R.id.ll_idp_apps_is_null, "field 'llIdpAppsIsNull'");
    target.llIdpAppsIsNull = finder.castView(view, R.id.ll_idp_apps_is_null, "field 'llIdpAppsIsNull'");
    view = finder.findRequiredView(source, R.id.tv_about_ll, "field 'tvAboutLl'");
    target.tvAboutLl = finder.castView(view, R.id.tv_about_ll, "field 'tvAboutLl'");
    view = finder.findRequiredView(source, R.id.swr_no_idp_apps, "field 'swrNoIdpApps'");
    target.swrNoIdpApps = finder.castView(view, R.id.swr_no_idp_apps, "field 'swrNoIdpApps'");
  }

  /**
   * Every bound field is set back to null, so after unbind the fragment holds no view references,
   * and any use of these fields before the next bind dereferences null.
   */
  @Override public void unbind(T target) {
    target.sclIdpApps = null;
    target.rclIdpApps = null;
    target.tvAboutScl = null;
    target.llIdpAppsIsNull = null;
    target.tvAboutLl = null;
    target.swrNoIdpApps = null;
  }
}
