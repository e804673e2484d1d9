/*
 * Butter Knife view binder for ExpireActivity. bind looks up each of the five views by id and
 * casts it into the matching field, and the quoted field name is used in the error if a view is
 * missing. unbind sets the same five fields back to null.
 */
package com.meltera.fnk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class ExpireActivity$$ViewBinder<T extends com.meltera.fnk.activity.ExpireActivity> implements ViewBinder<T> {
    @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_top_barExpire, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, R.id.my_top_barExpire, "field 'myTopBar'");
    view = finder.findRequiredView(source, R.id.company_id, "field 'companyId'");
    target.companyId = finder.castView(view, R.id.company_id, "field 'companyId'");
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyName'");
    target.companyName = finder.castView(view, R.id.company_name, "field 'companyName'");
    view = finder.findRequiredView(source, R.id.company_admin, "field 'companyAdmin'");
    target.companyAdmin = finder.castView(view, R.id.company_admin, "field 'companyAdmin'");
    view = finder.findRequiredView(source, R.id.expire_date, "field 'expireDate'");
    target.expireDate = finder.castView(view, R.id.expire_date, "field 'expireDate'");
  }

  /**
   * Clears the same fields that bind set, so the activity holds no views after it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.myTopBar = null;
    target.companyId = null;
    target.companyName = null;
    target.companyAdmin = null;
    target.expireDate = null;
  }
}
