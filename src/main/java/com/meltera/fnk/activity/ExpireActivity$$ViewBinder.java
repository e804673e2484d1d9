package com.meltera.fnk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.view.MyNormalActionBar;

public class ExpireActivity$$ViewBinder<T extends com.meltera.fnk.activity.ExpireActivity> implements ViewBinder<T> {
    @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296653, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, 2131296653, "field 'myTopBar'");
    view = finder.findRequiredView(source, 2131296378, "field 'companyId'");
    target.companyId = finder.castView(view, 2131296378, "field 'companyId'");
    view = finder.findRequiredView(source, 2131296380, "field 'companyName'");
    target.companyName = finder.castView(view, 2131296380, "field 'companyName'");
    view = finder.findRequiredView(source, 2131296374, "field 'companyAdmin'");
    target.companyAdmin = finder.castView(view, 2131296374, "field 'companyAdmin'");
    view = finder.findRequiredView(source, 2131296445, "field 'expireDate'");
    target.expireDate = finder.castView(view, 2131296445, "field 'expireDate'");
  }

  @Override
  public void unbind(T target) {
    target.myTopBar = null;
    target.companyId = null;
    target.companyName = null;
    target.companyAdmin = null;
    target.expireDate = null;
  }
}
