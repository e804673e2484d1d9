/*
 * Butter Knife binder that fills the OTP fragment's seven view fields from the inflated layout and
 * clears them again on unbind.
 */
package com.meltera.fnk.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class IDPAuthenticationFragment$$ViewBinder<T extends IDPAuthenticationFragment> implements ViewBinder<T> {
  /**
   * Each findRequiredView fails if its id is missing from the layout, and castView fails if the
   * view does not match the field's type. The quoted strings only name the field in that error.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.iv_otp_sao, "field 'ivOtpSao'");
    target.ivOtpSao = finder.castView(view, R.id.iv_otp_sao, "field 'ivOtpSao'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'time_text'");
    target.time_text = finder.castView(view, R.id.time_text, "field 'time_text'");
    view = finder.findRequiredView(source, R.id.code_text, "field 'code_text'");
    target.code_text = finder.castView(view, R.id.code_text, "field 'code_text'");
    view = finder.findRequiredView(source, R.id.otp_progress, "field 'otp_progress'");
    target.otp_progress = finder.castView(view, R.id.otp_progress, "field 'otp_progress'");
  }

  /**
   * Nulls every bound field so the fragment holds no views after its view is gone; any later use
   * of these fields would hit null.
   */
  @Override public void unbind(T target) {
    target.llEmpty = null;
    target.tvNumber = null;
    target.ivOtpSao = null;
    target.tvTime = null;
    target.time_text = null;
    target.code_text = null;
    target.otp_progress = null;
  }
}
