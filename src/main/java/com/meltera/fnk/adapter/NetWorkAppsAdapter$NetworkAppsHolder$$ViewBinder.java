/*
 * Fills the five views of a NetworkAppsHolder row, including the clickable row container
 * net_worklist_item. Each view comes from findRequiredView, which fails with the quoted field
 * description if the row lacks that id, and is then cast to the field's declared type. unbind
 * nulls all five fields so the holder drops its view references.
 */
package com.meltera.fnk.adapter;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class NetWorkAppsAdapter$NetworkAppsHolder$$ViewBinder<T extends NetWorkAppsAdapter.NetworkAppsHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.net_worklist_item, "field 'net_worklist_item'");
    target.net_worklist_item = finder.castView(view, R.id.net_worklist_item, "field 'net_worklist_item'");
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
    target.net_worklist_item = null;
    target.name = null;
    target.username = null;
    target.sixNumber = null;
    target.progressBar = null;
  }
}
