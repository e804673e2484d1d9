/*
 * Wires the four view fields of a QRAddConfidenceDeviceFragment to its layout: bind looks each one
 * up by id in the source and casts it to its field type, and unbind clears the same four fields.
 */
package com.meltera.fnk.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class QRAddConfidenceDeviceFragment$$ViewBinder<T extends QRAddConfidenceDeviceFragment> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from the source, naming the field from the
    // quoted text, so a layout without any of these ids fails at bind time.
    target.rlSuccess = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.ll_setting_account_info_success, "field 'rlSuccess'"),
        R.id.ll_setting_account_info_success, "field 'rlSuccess'");
    target.rlFailed = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.ll_setting_account_info_failed, "field 'rlFailed'"),
        R.id.ll_setting_account_info_failed, "field 'rlFailed'");
    target.btnConfirm = (Button) finder.castView(
        (View) finder.findRequiredView(source, R.id.btn_qr_confirm_confirm, "field 'btnConfirm'"),
        R.id.btn_qr_confirm_confirm, "field 'btnConfirm'");
    target.btnCancel = (Button) finder.castView(
        (View) finder.findRequiredView(source, R.id.btn_qr_confirm_cancel, "field 'btnCancel'"),
        R.id.btn_qr_confirm_cancel, "field 'btnCancel'");
  }

  @Override
  public void unbind(T target) {
    target.rlSuccess = null;
    target.rlFailed = null;
    target.btnConfirm = null;
    target.btnCancel = null;
  }
}
