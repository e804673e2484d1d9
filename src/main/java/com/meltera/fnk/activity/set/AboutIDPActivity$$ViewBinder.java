package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife;

public class AboutIDPActivity$$ViewBinder<T extends AboutIDPActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296524, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, 2131296524, "field 'imgCompanyLogo'");
  }

  @Override
  public void unbind(T target) {
    target.mTopBar = null;
    target.imgCompanyLogo = null;
  }
}
