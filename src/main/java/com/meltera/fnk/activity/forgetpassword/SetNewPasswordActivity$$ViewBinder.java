/*
 * Looks up each of the six views the password screen needs in the given source by resource id,
 * casts it to the field's declared type and stores it on the target activity; unbind clears those
 * same six fields so the activity keeps no view references.
 */
package com.meltera.fnk.activity.forgetpassword;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class SetNewPasswordActivity$$ViewBinder<T extends SetNewPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing from the
   * source, and castView uses the same description when the view has the wrong type. A layout
   * lacking any one of these ids therefore stops binding at that view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.<MyNormalActionBar>castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.et_psw, "field 'etPsw'");
    target.etPsw = finder.<EditText>castView(view, R.id.et_psw, "field 'etPsw'");
    view = finder.findRequiredView(source, R.id.et_psw_again, "field 'etPswAgain'");
    target.etPswAgain = finder.<EditText>castView(view, R.id.et_psw_again, "field 'etPswAgain'");
    view = finder.findRequiredView(source, R.id.btn_sure_psw, "field 'btnSurePsw'");
    target.btnSurePsw = finder.<Button>castView(view, R.id.btn_sure_psw, "field 'btnSurePsw'");
    view = finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = finder.<ViewStub>castView(view, R.id.vs_loading, "field 'vsLoading'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldPwd'");
    target.etOldPwd = finder.<EditText>castView(view, R.id.et_old_pwd, "field 'etOldPwd'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.etPsw = null;
    target.etPswAgain = null;
    target.btnSurePsw = null;
    target.vsLoading = null;
    target.etOldPwd = null;
  }
}
