package com.meltera.fnk.activity.vpn;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class GarsaDexPwdLoginActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GarsaDexPwdLoginActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, 2131296655, "field 'myTopBar'");
    view = finder.findRequiredView(source, 2131296379, "field 'companyLogoVpnLogin'");
    target.companyLogoVpnLogin = finder.castView(view, 2131296379, "field 'companyLogoVpnLogin'");
    view = finder.findRequiredView(source, 2131296782, "field 'garsadexPwdText'");
    target.garsadexPwdText = finder.castView(view, 2131296782, "field 'garsadexPwdText'");
    view = finder.findRequiredView(source, 2131296779, "field 'garsadexPwdAccount'");
    target.garsadexPwdAccount = finder.castView(view, 2131296779, "field 'garsadexPwdAccount'");
    view = finder.findRequiredView(source, 2131296781, "field 'garsadexPwdPassword'");
    target.garsadexPwdPassword = finder.castView(view, 2131296781, "field 'garsadexPwdPassword'");
    view = finder.findRequiredView(source, 2131296780, "field 'garsadexPwdLogin' and method 'loginGarsaDexVpn'");
    target.garsadexPwdLogin = finder.castView(view, 2131296780, "field 'garsadexPwdLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginGarsaDexVpn();
      }
    });
    view = finder.findRequiredView(source, 2131297071, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, 2131297071, "field 'vsLoading'");
  }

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
