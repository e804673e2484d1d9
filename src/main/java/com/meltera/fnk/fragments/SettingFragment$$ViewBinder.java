package com.meltera.fnk.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296551, "field 'ivInviteRegisterHeaderCompany'");
    target.ivInviteRegisterHeaderCompany = finder.castView(view, 2131296551, "field 'ivInviteRegisterHeaderCompany'");
    view = finder.findRequiredView(source, 2131297000, "field 'tvSetCompanyName'");
    target.tvSetCompanyName = finder.castView(view, 2131297000, "field 'tvSetCompanyName'");
    view = finder.findRequiredView(source, 2131297001, "field 'tvSetUsername'");
    target.tvSetUsername = finder.castView(view, 2131297001, "field 'tvSetUsername'");
    view = finder.findRequiredView(source, 2131297008, "field 'tvSettingSecurityCenter' and method 'onClick'");
    target.tvSettingSecurityCenter = finder.castView(view, 2131297008, "field 'tvSettingSecurityCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297006, "field 'tvSettingInvite' and method 'onClick'");
    target.tvSettingInvite = finder.castView(view, 2131297006, "field 'tvSettingInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297002, "field 'tvSettingvpn' and method 'onClick'");
    target.tvSettingvpn = finder.castView(view, 2131297002, "field 'tvSettingvpn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297003, "field 'tvSettingAboutsetting' and method 'onClick'");
    target.tvSettingAboutsetting = finder.castView(view, 2131297003, "field 'tvSettingAboutsetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131296822, "field 'settingTvLogout' and method 'onClick'");
    target.settingTvLogout = finder.castView(view, 2131296822, "field 'settingTvLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131296513, "field 'imgAdmin'");
    target.imgAdmin = finder.castView(view, 2131296513, "field 'imgAdmin'");
  }

  @Override public void unbind(T target) {
    target.ivInviteRegisterHeaderCompany = null;
    target.tvSetCompanyName = null;
    target.tvSetUsername = null;
    target.tvSettingSecurityCenter = null;
    target.tvSettingInvite = null;
    target.tvSettingvpn = null;
    target.tvSettingAboutsetting = null;
    target.settingTvLogout = null;
    target.imgAdmin = null;
  }
}
