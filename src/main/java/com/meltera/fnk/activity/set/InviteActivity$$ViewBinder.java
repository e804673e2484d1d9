/*
 * Binds the invite screen's tab strip, top bar and view pager to the target's fields by id, and
 * clears the three fields again in unbind.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class InviteActivity$$ViewBinder<T extends InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, and a missing id stops binding with an error naming the field.
    view = finder.findRequiredView(source, R.id.tab_title, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, R.id.tab_title, "field 'tabTitle'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tabTitle = null;
    target.mTopBar = null;
    target.viewPager = null;
  }
}
