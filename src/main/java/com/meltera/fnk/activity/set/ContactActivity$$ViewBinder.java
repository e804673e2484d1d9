package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296549, "field 'ivContact'");
    target.ivContact = finder.castView(view, 2131296549, "field 'ivContact'");
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296929, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, 2131296929, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, 2131296927, "field 'tvCompanyLongName'");
    target.tvCompanyLongName = finder.castView(view, 2131296927, "field 'tvCompanyLongName'");
    view = finder.findRequiredView(source, 2131296524, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, 2131296524, "field 'imgCompanyLogo'");
    view = finder.findRequiredView(source, 2131296930, "field 'tvCompanyPhone'");
    target.tvCompanyPhone = finder.castView(view, 2131296930, "field 'tvCompanyPhone'");
  }

  @Override
  public void unbind(T target) {
    target.ivContact = null;
    target.mTopBar = null;
    target.tvCompanyName = null;
    target.tvCompanyLongName = null;
    target.imgCompanyLogo = null;
    target.tvCompanyPhone = null;
  }
}
