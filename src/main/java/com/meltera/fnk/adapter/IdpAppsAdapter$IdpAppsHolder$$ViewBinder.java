/*
 * Fills the four views of an IdpAppsHolder row. Each lookup goes through findRequiredView, which
 * fails with the quoted field description when the row lacks that id, and the result is cast to
 * the field's type. unbind sets every field back to null so the holder no longer references the
 * row's views.
 */
package com.meltera.fnk.adapter;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class IdpAppsAdapter$IdpAppsHolder$$ViewBinder<T extends IdpAppsAdapter.IdpAppsHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_icredit_name, "field 'name'");
    target.name = finder.castView(view, R.id.item_icredit_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'username'");
    target.username = finder.castView(view, R.id.tv_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.item_icredit_number, "field 'sixNumber'");
    target.sixNumber = finder.castView(view, R.id.item_icredit_number, "field 'sixNumber'");
    view = finder.findRequiredView(source, R.id.prgrss_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.prgrss_bar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.username = null;
    target.sixNumber = null;
    target.progressBar = null;
  }
}
