/*
 * Connects a GarsaDexPwdLoginActivity to its layout. bind looks up each required view by id in
 * source, casts it into the matching target field, and attaches a debounced click listener to the
 * login button that calls loginGarsaDexVpn. unbind sets the same seven fields back to null so the
 * activity no longer holds the views. unbind only makes sense after bind, and it leaves the click
 * listener attached to the button.
 */
package com.meltera.fnk.activity.vpn;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class GarsaDexPwdLoginActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GarsaDexPwdLoginActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not found in source, so
    // every id looked up here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.top_bar, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, R.id.top_bar, "field 'myTopBar'");
    view = finder.findRequiredView(source, R.id.company_logo_vpn_login, "field 'companyLogoVpnLogin'");
    target.companyLogoVpnLogin = finder.castView(view, R.id.company_logo_vpn_login, "field 'companyLogoVpnLogin'");
    view = finder.findRequiredView(source, R.id.garsadexPwdText, "field 'garsadexPwdText'");
    target.garsadexPwdText = finder.castView(view, R.id.garsadexPwdText, "field 'garsadexPwdText'");
    view = finder.findRequiredView(source, R.id.garsadexPwdAccount, "field 'garsadexPwdAccount'");
    target.garsadexPwdAccount = finder.castView(view, R.id.garsadexPwdAccount, "field 'garsadexPwdAccount'");
    view = finder.findRequiredView(source, R.id.garsadexPwdPassword, "field 'garsadexPwdPassword'");
    target.garsadexPwdPassword = finder.castView(view, R.id.garsadexPwdPassword, "field 'garsadexPwdPassword'");
    view = finder.findRequiredView(source, R.id.garsadexPwdLogin, "field 'garsadexPwdLogin' and method 'loginGarsaDexVpn'");
    target.garsadexPwdLogin = finder.castView(view, R.id.garsadexPwdLogin, "field 'garsadexPwdLogin'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not start two login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginGarsaDexVpn();
      }
    });
    view = finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, R.id.vs_loading, "field 'vsLoading'");
  }

  /**
   * Only the fields are cleared here.
   */
  @Override public void unbind(T target) {
    target.myTopBar = null;
    target.companyLogoVpnLogin = null;
    target.garsadexPwdText = null;
    target.garsadexPwdAccount = null;
    target.garsadexPwdPassword = null;
    target.garsadexPwdLogin = null;
    target.vsLoading = null;
  }
}
