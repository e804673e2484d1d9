/*
 * Connects the views of an InviteRegisterActivity to its fields and later lets them go. bind looks
 * up each required view by id in the given source and casts it into the matching field. unbind
 * sets the same nine fields back to null. bind must run before the activity reads those fields,
 * and unbind after it stops using them.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InviteRegisterActivity$$ViewBinder<T extends InviteRegisterActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; the quoted string names the field in the
    // error raised when findRequiredView cannot find an id, so binding stops at the first missing
    // view.
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.ivHeaderCompany, "field 'ivHeaderCompany'");
    target.ivHeaderCompany = finder.castView(view, R.id.ivHeaderCompany, "field 'ivHeaderCompany'");
    view = finder.findRequiredView(source, R.id.tvCompanyFullName, "field 'tvCompanyFullName'");
    target.tvCompanyFullName = finder.castView(view, R.id.tvCompanyFullName, "field 'tvCompanyFullName'");
    view = finder.findRequiredView(source, R.id.etInputEmail, "field 'etInputEmail'");
    target.etInputEmail = finder.castView(view, R.id.etInputEmail, "field 'etInputEmail'");
    view = finder.findRequiredView(source, R.id.etInputUserName, "field 'etInputUserName'");
    target.etInputUserName = finder.castView(view, R.id.etInputUserName, "field 'etInputUserName'");
    view = finder.findRequiredView(source, R.id.etInputPsw, "field 'etInputPsw'");
    target.etInputPsw = finder.castView(view, R.id.etInputPsw, "field 'etInputPsw'");
    view = finder.findRequiredView(source, R.id.etInputPswAgain, "field 'etInputPswAgain'");
    target.etInputPswAgain = finder.castView(view, R.id.etInputPswAgain, "field 'etInputPswAgain'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, R.id.vs_loading, "field 'vsLoading'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references drops the views held by the target so they can be released with the
    // layout; the fields must not be used again until bind runs.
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
