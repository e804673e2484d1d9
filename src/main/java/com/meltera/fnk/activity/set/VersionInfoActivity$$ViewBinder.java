/*
 * Wires the version-info screen's eight views into the fields of VersionInfoActivity and clears
 * them again, as the binder ButterKnife uses for that activity. bind runs once after the layout is
 * set and pairs each resource id with a field. unbind sets the same fields back to null, so the
 * activity no longer holds the views.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class VersionInfoActivity$$ViewBinder<T extends VersionInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds the view under source by id, failing with the quoted field description
   * if the layout lacks it, then casts it to the field's declared type; adding a bound field needs
   * a new pair here and a matching null in unbind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_about, "field 'ivAbout'");
    target.ivAbout = finder.castView(view, R.id.iv_about, "field 'ivAbout'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, R.id.tv_company_long_name, "field 'tvCompanyLongName'");
    target.tvCompanyLongName = finder.castView(view, R.id.tv_company_long_name, "field 'tvCompanyLongName'");
    view = finder.findRequiredView(source, R.id.img_company_logo, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, R.id.img_company_logo, "field 'imgCompanyLogo'");
    view = finder.findRequiredView(source, R.id.tv_check_new_version, "field 'tvCheckNewVersion'");
    target.tvCheckNewVersion = finder.castView(view, R.id.tv_check_new_version, "field 'tvCheckNewVersion'");
    view = finder.findRequiredView(source, R.id.tv_server_version, "field 'tvServerVersion'");
    target.tvServerVersion = finder.castView(view, R.id.tv_server_version, "field 'tvServerVersion'");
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
