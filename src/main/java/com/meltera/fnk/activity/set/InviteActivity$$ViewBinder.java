package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife;

public class InviteActivity$$ViewBinder<T extends InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296863, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, 2131296863, "field 'tabTitle'");
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131296545, "field 'viewPager'");
    target.viewPager = finder.castView(view, 2131296545, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tabTitle = null;
    target.mTopBar = null;
    target.viewPager = null;
  }
}
