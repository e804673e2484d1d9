/*
 * Wires the views of a WiFiConnectActivity from its layout: bind looks up each view by id, casts
 * it to the target field's type and stores it, and unbind nulls the same fields. Each lookup goes
 * through findRequiredView, so a missing id stops binding with an error that names the field from
 * the description string. The retry view also gets a click listener that calls the target's
 * onClick.
 */
package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WiFiConnectActivity$$ViewBinder<T extends WiFiConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and it must still hold the retry view when
    // its listener is attached, so setOnClickListener has to stay right after that lookup.
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, R.id.top_bar, "field 'myTopBar'");
    view = finder.findRequiredView(source, R.id.tv_bottom_success_company, "field 'tvBottomSuccessCompany'");
    target.tvBottomSuccessCompany = finder.castView(view, R.id.tv_bottom_success_company, "field 'tvBottomSuccessCompany'");
    view = finder.findRequiredView(source, R.id.wifi_connect_success_layout, "field 'wifiConnectSuccessLayout'");
    target.wifiConnectSuccessLayout = finder.castView(view, R.id.wifi_connect_success_layout, "field 'wifiConnectSuccessLayout'");
    view = finder.findRequiredView(source, R.id.tv_bottom_fail_company, "field 'tvBottomFailCompany'");
    target.tvBottomFailCompany = finder.castView(view, R.id.tv_bottom_fail_company, "field 'tvBottomFailCompany'");
    view = finder.findRequiredView(source, R.id.wifi_connect_again, "field 'wifiConnectAgain' and method 'onClick'");
    target.wifiConnectAgain = finder.castView(view, R.id.wifi_connect_again, "field 'wifiConnectAgain'");
    // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap on retry starts
    // one login request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wifi_connect_fail_layout, "field 'wifiConnectFailLayout'");
    target.wifiConnectFailLayout = finder.castView(view, R.id.wifi_connect_fail_layout, "field 'wifiConnectFailLayout'");
    view = finder.findRequiredView(source, R.id.wifi_loading_image, "field 'wifiLoadingImage'");
    target.wifiLoadingImage = finder.castView(view, R.id.wifi_loading_image, "field 'wifiLoadingImage'");
    view = finder.findRequiredView(source, R.id.wifi_loading_text, "field 'wifiLoadingText'");
    target.wifiLoadingText = finder.castView(view, R.id.wifi_loading_text, "field 'wifiLoadingText'");
    view = finder.findRequiredView(source, R.id.wifi_connect_loading_layout, "field 'wifiConnectLoadingLayout'");
    target.wifiConnectLoadingLayout = finder.castView(view, R.id.wifi_connect_loading_layout, "field 'wifiConnectLoadingLayout'");
    view = finder.findRequiredView(source, R.id.wifi_webview, "field 'wifiWebview'");
    target.wifiWebview = finder.castView(view, R.id.wifi_webview, "field 'wifiWebview'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind so the activity keeps no view references after unbinding; the
    // listener placed on the retry view is not removed here.
    target.myTopBar = null;
    target.tvBottomSuccessCompany = null;
    target.wifiConnectSuccessLayout = null;
    target.tvBottomFailCompany = null;
    target.wifiConnectAgain = null;
    target.wifiConnectFailLayout = null;
    target.wifiLoadingImage = null;
    target.wifiLoadingText = null;
    target.wifiConnectLoadingLayout = null;
    target.wifiWebview = null;
  }
}
