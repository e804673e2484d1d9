/*
 * Connects GarsadexActivity's views to its fields. bind finds each required id in source and casts
 * it into the matching target field. Clicks on both the scan button and the start button go
 * through debounced listeners to the single target.onClick method, which tells them apart by view
 * id. unbind clears the six fields and leaves the listeners on the views.
 */
package com.meltera.fnk.activity.vpn;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class GarsadexActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GarsadexActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, so the layout must contain every id looked up in
    // this method.
    view = finder.findRequiredView(source, R.id.top_bar, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, R.id.top_bar, "field 'myTopBar'");
    view = finder.findRequiredView(source, R.id.tvVpnIsOpen, "field 'tvVpnIsOpen'");
    target.tvVpnIsOpen = finder.castView(view, R.id.tvVpnIsOpen, "field 'tvVpnIsOpen'");
    view = finder.findRequiredView(source, R.id.tvGetSangvpnInfoVpnLogin, "field 'tvGetVpnInfo'");
    target.tvGetVpnInfo = finder.castView(view, R.id.tvGetSangvpnInfoVpnLogin, "field 'tvGetVpnInfo'");
    view = finder.findRequiredView(source, R.id.garsadexScanButton, "field 'garsadexScanButton' and method 'onClick'");
    target.garsadexScanButton = finder.castView(view, R.id.garsadexScanButton, "field 'garsadexScanButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the clicked view; it is passed through so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.garsadexStartButton, "field 'garsadexStartButton' and method 'onClick'");
    target.garsadexStartButton = finder.castView(view, R.id.garsadexStartButton, "field 'garsadexStartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, R.id.vs_loading, "field 'vsLoading'");
  }

  /**
   * Only the fields are reset.
   */
  @Override public void unbind(T target) {
    target.myTopBar = null;
    target.tvVpnIsOpen = null;
    target.tvGetVpnInfo = null;
    target.garsadexScanButton = null;
    target.garsadexStartButton = null;
    target.vsLoading = null;
  }
}
