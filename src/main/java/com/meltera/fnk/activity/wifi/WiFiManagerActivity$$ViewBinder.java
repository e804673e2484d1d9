/*
 * Binds the top bar and the Wi-Fi state checkbox of a WiFiManagerActivity by id, failing if either
 * view is missing from the layout, and clears both fields again on unbind.
 */
package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class WiFiManagerActivity$$ViewBinder<T extends WiFiManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.chk_wifi_state, "field 'chkWiFi'");
    target.chkWiFi = finder.castView(view, R.id.chk_wifi_state, "field 'chkWiFi'");
  }

  @Override
  public void unbind(T target) {
    target.mTopBar = null;
    target.chkWiFi = null;
  }
}
