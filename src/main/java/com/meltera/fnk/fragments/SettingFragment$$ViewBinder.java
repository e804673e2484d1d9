/*
 * Binds SettingFragment's view fields to the views under a source and wires five of them to the
 * fragment's single onClick handler; unbind later clears those fields. For each id, bind calls
 * findRequiredView and casts the result to the field's type. For each clickable row, bind also
 * attaches a DebouncingOnClickListener that forwards the tap to target.onClick. unbind sets every
 * field that bind assigned back to null, so the fragment keeps no view references after its view
 * is torn down.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  /**
   * Each lookup passes a description string that ButterKnife puts into its error when the id is
   * missing or of the wrong type. A layout without one of these ids therefore fails here, not
   * later with a null field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeaderCompany, "field 'ivInviteRegisterHeaderCompany'");
    target.ivInviteRegisterHeaderCompany = finder.castView(view, R.id.ivHeaderCompany, "field 'ivInviteRegisterHeaderCompany'");
    view = finder.findRequiredView(source, R.id.tv_set_company_name, "field 'tvSetCompanyName'");
    target.tvSetCompanyName = finder.castView(view, R.id.tv_set_company_name, "field 'tvSetCompanyName'");
    view = finder.findRequiredView(source, R.id.tv_set_username, "field 'tvSetUsername'");
    target.tvSetUsername = finder.castView(view, R.id.tv_set_username, "field 'tvSetUsername'");
    view = finder.findRequiredView(source, R.id.tv_setting_security_center, "field 'tvSettingSecurityCenter' and method 'onClick'");
    target.tvSettingSecurityCenter = finder.castView(view, R.id.tv_setting_security_center, "field 'tvSettingSecurityCenter'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the re-enable
    // it posts has run on the main thread. A fast double tap on a row therefore reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_setting_invite, "field 'tvSettingInvite' and method 'onClick'");
    target.tvSettingInvite = finder.castView(view, R.id.tv_setting_invite, "field 'tvSettingInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_settingvpn, "field 'tvSettingvpn' and method 'onClick'");
    target.tvSettingvpn = finder.castView(view, R.id.tv_settingvpn, "field 'tvSettingvpn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_settingAboutsetting, "field 'tvSettingAboutsetting' and method 'onClick'");
    target.tvSettingAboutsetting = finder.castView(view, R.id.tv_settingAboutsetting, "field 'tvSettingAboutsetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_tv_logout, "field 'settingTvLogout' and method 'onClick'");
    target.settingTvLogout = finder.castView(view, R.id.setting_tv_logout, "field 'settingTvLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // imgAdmin gets no listener, because the fragment only switches its visibility; that is also
    // why its id is missing from the @OnClick list.
    view = finder.findRequiredView(source, R.id.img_admin, "field 'imgAdmin'");
    target.imgAdmin = finder.castView(view, R.id.img_admin, "field 'imgAdmin'");
  }

  /**
   * Nulls the nine fields that bind assigns. The click listeners stay attached to the views
   * themselves.
   */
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
