/*
 * Binds the authentication fragment's two required views by id from the given source into its
 * tabTitle and llFragment fields, and clears both fields on unbind.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class AuthenticationFragment$$ViewBinder<T extends AuthenticationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing makes the lookup fail; the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.tab_title_authentication, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, R.id.tab_title_authentication, "field 'tabTitle'");
    view = finder.findRequiredView(source, R.id.ll_fragment, "field 'llFragment'");
    target.llFragment = finder.castView(view, R.id.ll_fragment, "field 'llFragment'");
  }

  @Override public void unbind(T target) {
    target.tabTitle = null;
    target.llFragment = null;
  }
}
