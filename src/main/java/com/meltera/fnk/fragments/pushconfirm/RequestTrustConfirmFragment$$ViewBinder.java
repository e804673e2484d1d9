/*
 * Connects the fragment's seven view fields to the views in an inflated layout, and later clears
 * those fields. bind looks up each required view id in the source through the Finder. It casts
 * each view to its field's type and assigns it. The quoted field description is what the Finder
 * reports if the view is missing. unbind sets the same seven fields back to null.
 */
package com.meltera.fnk.fragments.pushconfirm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.meltera.fnk.R;

/**
 * The type bound T ties this binder to RequestTrustConfirmFragment and its subclasses, so it can
 * assign that fragment's package-private view fields directly.
 */
public class RequestTrustConfirmFragment$$ViewBinder<T extends RequestTrustConfirmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_notify, "field 'tvNotify'");
    target.tvNotify = finder.castView(view, R.id.tv_notify, "field 'tvNotify'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.auth_2_factor_btn_accept, "field 'tvAccept'");
    target.tvAccept = finder.castView(view, R.id.auth_2_factor_btn_accept, "field 'tvAccept'");
    view = finder.findRequiredView(source, R.id.auth_2_factor_btn_reject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.auth_2_factor_btn_reject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.auth_2_factor_txt_hint_home, "field 'tvAuthHint'");
    target.tvAuthHint = finder.castView(view, R.id.auth_2_factor_txt_hint_home, "field 'tvAuthHint'");
    view = finder.findRequiredView(source, R.id.device_name, "field 'deviceName'");
    target.deviceName = finder.castView(view, R.id.device_name, "field 'deviceName'");
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyName'");
    target.companyName = finder.castView(view, R.id.company_name, "field 'companyName'");
  }

  /**
   * Every field that bind assigns is cleared here, so the fragment keeps no references to its
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvNotify = null;
    target.tvTime = null;
    target.tvAccept = null;
    target.tvReject = null;
    target.tvAuthHint = null;
    target.deviceName = null;
    target.companyName = null;
  }
}
