/*
 * Connects the activity's three tab RadioButton fields to views in its layout: bind looks each one
 * up by id and casts it into the field, and unbind sets the same three fields back to null.
 */
package com.meltera.fnk.activity.main;

import com.meltera.fnk.R;
import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife.Finder;

public class IDPMainActivity$$ViewBinder<T extends com.meltera.fnk.activity.main.IDPMainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is not in the layout; the
    // quoted string names the field in that error.
    view = finder.findRequiredView(source, R.id.rbGrid, "field 'rbGrid'");
    target.rbGrid = finder.castView(view, R.id.rbGrid, "field 'rbGrid'");
    view = finder.findRequiredView(source, R.id.rbOTP, "field 'rbOTP'");
    target.rbOTP = finder.castView(view, R.id.rbOTP, "field 'rbOTP'");
    view = finder.findRequiredView(source, R.id.rbSetting, "field 'rbSetting'");
    target.rbSetting = finder.castView(view, R.id.rbSetting, "field 'rbSetting'");
  }

  @Override public void unbind(T target) {
    target.rbGrid = null;
    target.rbOTP = null;
    target.rbSetting = null;
  }
}
