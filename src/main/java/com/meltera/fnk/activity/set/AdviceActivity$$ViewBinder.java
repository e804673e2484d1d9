package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife;

public class AdviceActivity$$ViewBinder<T extends AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296451, "field 'etContent'");
    target.etContent = finder.castView(view, 2131296451, "field 'etContent'");
    view = finder.findRequiredView(source, 2131296450, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, 2131296450, "field 'btnSubmit'");
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296908, "field 'tvBottomCompany'");
    target.tvBottomCompany = finder.castView(view, 2131296908, "field 'tvBottomCompany'");
  }

  @Override
  public void unbind(T target) {
    target.etContent = null;
    target.btnSubmit = null;
    target.mTopBar = null;
    target.tvBottomCompany = null;
  }
}
