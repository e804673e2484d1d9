package com.meltera.fnk.activity.wifi;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WiFiConnectActivity$$ViewBinder<T extends WiFiConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, 2131296655, "field 'myTopBar'");
    view = finder.findRequiredView(source, 2131296912, "field 'tvBottomSuccessCompany'");
    target.tvBottomSuccessCompany = finder.castView(view, 2131296912, "field 'tvBottomSuccessCompany'");
    view = finder.findRequiredView(source, 2131297082, "field 'wifiConnectSuccessLayout'");
    target.wifiConnectSuccessLayout = finder.castView(view, 2131297082, "field 'wifiConnectSuccessLayout'");
    view = finder.findRequiredView(source, 2131296911, "field 'tvBottomFailCompany'");
    target.tvBottomFailCompany = finder.castView(view, 2131296911, "field 'tvBottomFailCompany'");
    view = finder.findRequiredView(source, 2131297077, "field 'wifiConnectAgain' and method 'onClick'");
    target.wifiConnectAgain = finder.castView(view, 2131297077, "field 'wifiConnectAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, 2131297078, "field 'wifiConnectFailLayout'");
    target.wifiConnectFailLayout = finder.castView(view, 2131297078, "field 'wifiConnectFailLayout'");
    view = finder.findRequiredView(source, 2131297083, "field 'wifiLoadingImage'");
    target.wifiLoadingImage = finder.castView(view, 2131297083, "field 'wifiLoadingImage'");
    view = finder.findRequiredView(source, 2131297084, "field 'wifiLoadingText'");
    target.wifiLoadingText = finder.castView(view, 2131297084, "field 'wifiLoadingText'");
    view = finder.findRequiredView(source, 2131297080, "field 'wifiConnectLoadingLayout'");
    target.wifiConnectLoadingLayout = finder.castView(view, 2131297080, "field 'wifiConnectLoadingLayout'");
    view = finder.findRequiredView(source, 2131297086, "field 'wifiWebview'");
    target.wifiWebview = finder.castView(view, 2131297086, "field 'wifiWebview'");
  }

  @Override
  public void unbind(T target) {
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
