/*
 * Binds the fragment's seven view fields to views in an inflated layout and later clears them.
 * bind must run before any of these fields is read. Each field is looked up by resource id through
 * the finder, which also gets a description string for its messages, and is then cast to the
 * field's declared type. unbind sets each bound field back to null so the fragment stops holding
 * views once its layout is gone.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class IDPCompanyFragmentTwo$$ViewBinder<T extends IDPCompanyFragmentTwo> implements ViewBinder<T> {
  /**
   * Each pair of calls finds one required view under source and casts it into the matching field.
   * The local view is reused for every lookup.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs_title, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, R.id.tabs_title, "field 'tabTitle'");
    view = finder.findRequiredView(source, R.id.ll_fragment, "field 'llFragment'");
    target.llFragment = finder.castView(view, R.id.ll_fragment, "field 'llFragment'");
    view = finder.findRequiredView(source, R.id.rl_notice, "field 'rlNotice'");
    target.rlNotice = finder.castView(view, R.id.rl_notice, "field 'rlNotice'");
    view = finder.findRequiredView(source, R.id.ll_notice_showview, "field 'llNotice'");
    target.llNotice = finder.castView(view, R.id.ll_notice_showview, "field 'llNotice'");
    view = finder.findRequiredView(source, R.id.vp_childnotice, "field 'vpNotice'");
    target.vpNotice = finder.castView(view, R.id.vp_childnotice, "field 'vpNotice'");
    view = finder.findRequiredView(source, R.id.ll_guide_points, "field 'llGuidePoints'");
    target.llGuidePoints = finder.castView(view, R.id.ll_guide_points, "field 'llGuidePoints'");
    view = finder.findRequiredView(source, R.id.img_notice_close, "field 'imgCloseNotice'");
    target.imgCloseNotice = finder.castView(view, R.id.img_notice_close, "field 'imgCloseNotice'");
  }

  /**
   * Nulls the same seven fields that bind assigns, in the same order.
   */
  @Override public void unbind(T target) {
    target.tabTitle = null;
    target.llFragment = null;
    target.rlNotice = null;
    target.llNotice = null;
    target.vpNotice = null;
    target.llGuidePoints = null;
    target.imgCloseNotice = null;
  }
}
