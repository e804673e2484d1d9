/*
 * A ButterKnife view binder for AboutOtpActivity. It binds the top bar field and makes the close
 * button call target.close() through a debouncing listener.
 */
package com.meltera.fnk.activity.otp;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class AboutOtpActivity$$ViewBinder<T extends AboutOtpActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.guide_top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.btn_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the field is cleared here; the close button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mTopBar = null;
  }
}
