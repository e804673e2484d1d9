package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InviteRegisterActivity$$ViewBinder<T extends InviteRegisterActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296551, "field 'ivHeaderCompany'");
    target.ivHeaderCompany = finder.castView(view, 2131296551, "field 'ivHeaderCompany'");
    view = finder.findRequiredView(source, 2131296925, "field 'tvCompanyFullName'");
    target.tvCompanyFullName = finder.castView(view, 2131296925, "field 'tvCompanyFullName'");
    view = finder.findRequiredView(source, 2131296430, "field 'etInputEmail'");
    target.etInputEmail = finder.castView(view, 2131296430, "field 'etInputEmail'");
    view = finder.findRequiredView(source, 2131296433, "field 'etInputUserName'");
    target.etInputUserName = finder.castView(view, 2131296433, "field 'etInputUserName'");
    view = finder.findRequiredView(source, 2131296431, "field 'etInputPsw'");
    target.etInputPsw = finder.castView(view, 2131296431, "field 'etInputPsw'");
    view = finder.findRequiredView(source, 2131296432, "field 'etInputPswAgain'");
    target.etInputPswAgain = finder.castView(view, 2131296432, "field 'etInputPswAgain'");
    view = finder.findRequiredView(source, 2131296334, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, 2131296334, "field 'btnRegister'");
    view = finder.findRequiredView(source, 2131297071, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, 2131297071, "field 'vsLoading'");
  }

  @Override
  public void unbind(T target) {
    target.mTopBar = null;
    target.ivHeaderCompany = null;
    target.tvCompanyFullName = null;
    target.etInputEmail = null;
    target.etInputUserName = null;
    target.etInputPsw = null;
    target.etInputPswAgain = null;
    target.btnRegister = null;
    target.vsLoading = null;
  }
}
