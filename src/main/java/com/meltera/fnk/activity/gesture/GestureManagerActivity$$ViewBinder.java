package com.meltera.fnk.activity.gesture;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class GestureManagerActivity$$ViewBinder<T extends GestureManagerActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296357, "field 'chkGesture'");
    target.chkGesture = finder.castView(view, 2131296357, "field 'chkGesture'");
    view = finder.findRequiredView(source, 2131296762, "field 'rlAlterGesture'");
    target.rlAlterGesture = finder.castView(view, 2131296762, "field 'rlAlterGesture'");
  }

  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.chkGesture = null;
    target.rlAlterGesture = null;
  }
}
