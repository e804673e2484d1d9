package com.meltera.fnk.activity.forgetpassword;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.meltera.fnk.view.MyNormalActionBar;

public class SetNewPasswordActivity$$ViewBinder<T extends SetNewPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.<MyNormalActionBar>castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296435, "field 'etPsw'");
    target.etPsw = finder.<EditText>castView(view, 2131296435, "field 'etPsw'");
    view = finder.findRequiredView(source, 2131296436, "field 'etPswAgain'");
    target.etPswAgain = finder.<EditText>castView(view, 2131296436, "field 'etPswAgain'");
    view = finder.findRequiredView(source, 2131296336, "field 'btnSurePsw'");
    target.btnSurePsw = finder.<Button>castView(view, 2131296336, "field 'btnSurePsw'");
    view = finder.findRequiredView(source, 2131297071, "field 'vsLoading'");
    target.vsLoading = finder.<ViewStub>castView(view, 2131297071, "field 'vsLoading'");
    view = finder.findRequiredView(source, 2131296434, "field 'etOldPwd'");
    target.etOldPwd = finder.<EditText>castView(view, 2131296434, "field 'etOldPwd'");
  }

  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.etPsw = null;
    target.etPswAgain = null;
    target.btnSurePsw = null;
    target.vsLoading = null;
    target.etOldPwd = null;
  }
}
