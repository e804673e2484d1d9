/*
 * Copies the views found in the source by id into the activity's fields, and clears them again on
 * unbind, so the activity can reach its top bar, checkbox and change-gesture row through plain
 * fields.
 */
package com.meltera.fnk.activity.gesture;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class GestureManagerActivity$$ViewBinder<T extends GestureManagerActivity> implements ViewBinder<T> {
  /**
   * Each lookup is required, and the message names the field whose id had no view.
   */
  @Override public void bind(final Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.chkGesture, "field 'chkGesture'");
    target.chkGesture = finder.castView(view, R.id.chkGesture, "field 'chkGesture'");
    view = finder.findRequiredView(source, R.id.rlAlterGesture, "field 'rlAlterGesture'");
    target.rlAlterGesture = finder.castView(view, R.id.rlAlterGesture, "field 'rlAlterGesture'");
  }

  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.chkGesture = null;
    target.rlAlterGesture = null;
  }
}
