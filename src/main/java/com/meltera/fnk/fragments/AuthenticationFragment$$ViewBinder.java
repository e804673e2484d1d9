package com.meltera.fnk.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class AuthenticationFragment$$ViewBinder<T extends AuthenticationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296861, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, 2131296861, "field 'tabTitle'");
    view = finder.findRequiredView(source, 2131296584, "field 'llFragment'");
    target.llFragment = finder.castView(view, 2131296584, "field 'llFragment'");
  }

  @Override public void unbind(T target) {
    target.tabTitle = null;
    target.llFragment = null;
  }
}
