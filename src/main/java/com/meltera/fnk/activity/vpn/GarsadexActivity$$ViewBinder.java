package com.meltera.fnk.activity.vpn;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class GarsadexActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GarsadexActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, 2131296655, "field 'myTopBar'");
    view = finder.findRequiredView(source, 2131296993, "field 'tvVpnIsOpen'");
    target.tvVpnIsOpen = finder.castView(view, 2131296993, "field 'tvVpnIsOpen'");
    view = finder.findRequiredView(source, 2131296952, "field 'tvGetVpnInfo'");
    target.tvGetVpnInfo = finder.castView(view, 2131296952, "field 'tvGetVpnInfo'");
    view = finder.findRequiredView(source, 2131296783, "field 'garsadexScanButton' and method 'onClick'");
    target.garsadexScanButton = finder.castView(view, 2131296783, "field 'garsadexScanButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296784, "field 'garsadexStartButton' and method 'onClick'");
    target.garsadexStartButton = finder.castView(view, 2131296784, "field 'garsadexStartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297071, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, 2131297071, "field 'vsLoading'");
  }

  @Override public void unbind(T target) {
    target.myTopBar = null;
    target.tvVpnIsOpen = null;
    target.tvGetVpnInfo = null;
    target.garsadexScanButton = null;
    target.garsadexStartButton = null;
    target.vsLoading = null;
  }
}
