package com.meltera.fnk.activity.set;

import android.view.View;

import butterknife.ButterKnife;

public class VersionInfoActivity$$ViewBinder<T extends VersionInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296548, "field 'ivAbout'");
    target.ivAbout = finder.castView(view, 2131296548, "field 'ivAbout'");
    view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
    view = finder.findRequiredView(source, 2131297035, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, 2131297035, "field 'tvVersion'");
    view = finder.findRequiredView(source, 2131296929, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, 2131296929, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, 2131296927, "field 'tvCompanyLongName'");
    target.tvCompanyLongName = finder.castView(view, 2131296927, "field 'tvCompanyLongName'");
    view = finder.findRequiredView(source, 2131296524, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, 2131296524, "field 'imgCompanyLogo'");
    view = finder.findRequiredView(source, 2131296924, "field 'tvCheckNewVersion'");
    target.tvCheckNewVersion = finder.castView(view, 2131296924, "field 'tvCheckNewVersion'");
    view = finder.findRequiredView(source, 2131296999, "field 'tvServerVersion'");
    target.tvServerVersion = finder.castView(view, 2131296999, "field 'tvServerVersion'");
  }

  @Override public void unbind(T target) {
    target.ivAbout = null;
    target.mTopBar = null;
    target.tvVersion = null;
    target.tvCompanyName = null;
    target.tvCompanyLongName = null;
    target.imgCompanyLogo = null;
    target.tvCheckNewVersion = null;
    target.tvServerVersion = null;
  }
}
