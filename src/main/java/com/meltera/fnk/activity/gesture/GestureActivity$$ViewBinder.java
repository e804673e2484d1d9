/*
 * Binds the gesture screen's eight annotated view fields to views looked up by resource id, and
 * clears them again. bind visits each id in a fixed order, asks the Finder for a required view,
 * and casts it to the field's declared type. unbind sets every field back to null, so the activity
 * no longer holds references to its views.
 */
package com.meltera.fnk.activity.gesture;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class GestureActivity$$ViewBinder<T extends GestureActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails, using the quoted field description, if an id is absent from source, so
   * a layout missing any of these ids stops binding at that id. castView reports the same
   * description when the view's type does not match the field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.lv_lock, "field 'lvLock'");
    target.lvLock = finder.castView(view, R.id.lv_lock, "field 'lvLock'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.tv_forget_my_gesture, "field 'tvForgetMyGesture'");
    target.tvForgetMyGesture = finder.castView(view, R.id.tv_forget_my_gesture, "field 'tvForgetMyGesture'");
    view = finder.findRequiredView(source, R.id.img_gesture_logo, "field 'imgGestureLogo'");
    target.imgGestureLogo = finder.castView(view, R.id.img_gesture_logo, "field 'imgGestureLogo'");
    view = finder.findRequiredView(source, R.id.fl_title, "field 'flTitle'");
    target.flTitle = finder.castView(view, R.id.fl_title, "field 'flTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
  }

  @Override public void unbind(T target) {
    target.tvText = null;
    target.lvLock = null;
    target.tvHint = null;
    target.tvForgetMyGesture = null;
    target.imgGestureLogo = null;
    target.flTitle = null;
    target.imgBack = null;
    target.tvCompanyName = null;
  }
}
