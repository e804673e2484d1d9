package com.meltera.fnk.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class IdpAppsAdapter$IdpAppsHolder$$ViewBinder<T extends IdpAppsAdapter.IdpAppsHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296979, "field 'name'");
    target.name = finder.castView(view, 2131296979, "field 'name'");
    view = finder.findRequiredView(source, 2131297034, "field 'username'");
    target.username = finder.castView(view, 2131297034, "field 'username'");
    view = finder.findRequiredView(source, 2131297013, "field 'sixNumber'");
    target.sixNumber = finder.castView(view, 2131297013, "field 'sixNumber'");
    view = finder.findRequiredView(source, 2131296630, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131296630, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.username = null;
    target.sixNumber = null;
    target.progressBar = null;
  }
}
