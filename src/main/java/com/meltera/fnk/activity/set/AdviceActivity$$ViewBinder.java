/*
 * Binds the feedback screen's text input, submit button, top bar and bottom company label to the
 * target's fields by id, and clears them on unbind.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class AdviceActivity$$ViewBinder<T extends AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not found in source; the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.tv_bottom_company, "field 'tvBottomCompany'");
    target.tvBottomCompany = finder.castView(view, R.id.tv_bottom_company, "field 'tvBottomCompany'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all four fields lets the views go once the target no longer needs them.
    target.etContent = null;
    target.btnSubmit = null;
    target.mTopBar = null;
    target.tvBottomCompany = null;
  }
}
