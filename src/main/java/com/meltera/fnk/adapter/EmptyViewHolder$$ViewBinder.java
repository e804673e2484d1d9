/*
 * Wires the empty-state holder's text view: bind looks up the required view by id and casts it
 * into tvEmpty, and unbind clears that reference again.
 */
package com.meltera.fnk.adapter;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class EmptyViewHolder$$ViewBinder<T extends EmptyViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.tvEmpty = null;
  }
}
