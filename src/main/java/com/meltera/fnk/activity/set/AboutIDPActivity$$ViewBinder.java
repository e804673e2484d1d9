/*
 * Looks up the about screen's top bar and logo by id in the source, casts each to its field's type
 * and stores it on the target; unbind clears both fields.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class AboutIDPActivity$$ViewBinder<T extends AboutIDPActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.img_company_logo, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, R.id.img_company_logo, "field 'imgCompanyLogo'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views after unbinding.
    target.mTopBar = null;
    target.imgCompanyLogo = null;
  }
}
