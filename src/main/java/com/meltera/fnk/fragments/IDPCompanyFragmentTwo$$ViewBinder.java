package com.meltera.fnk.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class IDPCompanyFragmentTwo$$ViewBinder<T extends IDPCompanyFragmentTwo> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296862, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, 2131296862, "field 'tabTitle'");
    view = finder.findRequiredView(source, 2131296584, "field 'llFragment'");
    target.llFragment = finder.castView(view, 2131296584, "field 'llFragment'");
    view = finder.findRequiredView(source, 2131296772, "field 'rlNotice'");
    target.rlNotice = finder.castView(view, 2131296772, "field 'rlNotice'");
    view = finder.findRequiredView(source, 2131296465, "field 'llNotice'");
    target.llNotice = finder.castView(view, 2131296465, "field 'llNotice'");
    view = finder.findRequiredView(source, 2131297069, "field 'vpNotice'");
    target.vpNotice = finder.castView(view, 2131297069, "field 'vpNotice'");
    view = finder.findRequiredView(source, 2131296586, "field 'llGuidePoints'");
    target.llGuidePoints = finder.castView(view, 2131296586, "field 'llGuidePoints'");
    view = finder.findRequiredView(source, 2131296523, "field 'imgCloseNotice'");
    target.imgCloseNotice = finder.castView(view, 2131296523, "field 'imgCloseNotice'");
  }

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
