package com.meltera.fnk.activity.main;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife.Finder;

public class IDPMainActivity$$ViewBinder<T extends com.meltera.fnk.activity.main.IDPMainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296740, "field 'rbGrid'");
    target.rbGrid = finder.castView(view, 2131296740, "field 'rbGrid'");
    view = finder.findRequiredView(source, 2131296741, "field 'rbOTP'");
    target.rbOTP = finder.castView(view, 2131296741, "field 'rbOTP'");
    view = finder.findRequiredView(source, 2131296742, "field 'rbSetting'");
    target.rbSetting = finder.castView(view, 2131296742, "field 'rbSetting'");
  }

  @Override public void unbind(T target) {
    target.rbGrid = null;
    target.rbOTP = null;
    target.rbSetting = null;
  }
}
