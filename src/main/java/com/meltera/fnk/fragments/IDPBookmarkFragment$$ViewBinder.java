/*
 * Butter Knife binder for the bookmark fragment. It looks up the two swipe-refresh layouts, the
 * list and the empty-state layout by id, casts each one to its field's type, and clears all four
 * on unbind.
 */
package com.meltera.fnk.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class IDPBookmarkFragment$$ViewBinder<T extends IDPBookmarkFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.srl_refresh_book, "field 'srlRefreshBook'");
    target.srlRefreshBook = finder.castView(view, R.id.srl_refresh_book, "field 'srlRefreshBook'");
    view = finder.findRequiredView(source, R.id.srl_no_book, "field 'srlNoBook'");
    target.srlNoBook = finder.castView(view, R.id.srl_no_book, "field 'srlNoBook'");
    view = finder.findRequiredView(source, R.id.rcl_books, "field 'rclBooks'");
    target.rclBooks = finder.castView(view, R.id.rcl_books, "field 'rclBooks'");
    view = finder.findRequiredView(source, R.id.ll_no_books, "field 'llNoBooks'");
    target.llNoBooks = finder.castView(view, R.id.ll_no_books, "field 'llNoBooks'");
  }

  /**
   * After unbind, anything that still touches these fields, such as a posted RefreshRunnable,
   * would see null.
   */
  @Override public void unbind(T target) {
    target.srlRefreshBook = null;
    target.srlNoBook = null;
    target.rclBooks = null;
    target.llNoBooks = null;
  }
}
