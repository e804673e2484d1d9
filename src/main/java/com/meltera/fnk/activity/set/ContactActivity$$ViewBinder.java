/*
 * Binds six views of the contact screen to the target's fields by id: the illustration, the top
 * bar, the short and full company name labels, the logo and the phone label. unbind sets each of
 * them back to null.
 */
package com.meltera.fnk.activity.set;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is cast to the type of the field it fills, so a layout view of another type
    // fails at bind time.
    view = finder.findRequiredView(source, R.id.iv_contact, "field 'ivContact'");
    target.ivContact = finder.castView(view, R.id.iv_contact, "field 'ivContact'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, R.id.tv_company_long_name, "field 'tvCompanyLongName'");
    target.tvCompanyLongName = finder.castView(view, R.id.tv_company_long_name, "field 'tvCompanyLongName'");
    view = finder.findRequiredView(source, R.id.img_company_logo, "field 'imgCompanyLogo'");
    target.imgCompanyLogo = finder.castView(view, R.id.img_company_logo, "field 'imgCompanyLogo'");
    view = finder.findRequiredView(source, R.id.tv_company_phone, "field 'tvCompanyPhone'");
    target.tvCompanyPhone = finder.castView(view, R.id.tv_company_phone, "field 'tvCompanyPhone'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the target's hold on the six views.
    target.ivContact = null;
    target.mTopBar = null;
    target.tvCompanyName = null;
    target.tvCompanyLongName = null;
    target.imgCompanyLogo = null;
    target.tvCompanyPhone = null;
  }
}
