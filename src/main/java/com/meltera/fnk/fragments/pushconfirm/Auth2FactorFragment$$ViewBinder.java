/*
 * Looks up eleven views of the fragment's layout by id and stores each in the matching
 * package-visible field of the target fragment, then clears them again. bind needs an inflated
 * view that holds every one of those ids, since each lookup is a required one. unbind nulls the
 * same eleven fields, so the fragment keeps no views once its view is gone.
 */
package com.meltera.fnk.fragments.pushconfirm;

import com.meltera.fnk.R;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class Auth2FactorFragment$$ViewBinder<T extends com.meltera.fnk.fragments.pushconfirm.Auth2FactorFragment> implements ViewBinder<T> {
  /**
   * Each pair of lines first finds the view with findRequiredView, which fails with the quoted
   * field description if the id is absent. castView then converts the view to the field's declared
   * type, so a layout widget of the wrong type fails here and not at first use.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_notify, "field 'tvNotify'");
    target.tvNotify = finder.castView(view, R.id.txt_notify, "field 'tvNotify'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.txt_ua, "field 'tvBrowser'");
    target.tvBrowser = finder.castView(view, R.id.txt_ua, "field 'tvBrowser'");
    view = finder.findRequiredView(source, R.id.txt_ipaddr, "field 'tvIp'");
    target.tvIp = finder.castView(view, R.id.txt_ipaddr, "field 'tvIp'");
    view = finder.findRequiredView(source, R.id.tv_lbl_computer_request_login, "field 'tvComputerRequestLogin'");
    target.tvComputerRequestLogin = finder.castView(view, R.id.tv_lbl_computer_request_login, "field 'tvComputerRequestLogin'");
    view = finder.findRequiredView(source, R.id.tv_appliation_name, "field 'tvApplicationName'");
    target.tvApplicationName = finder.castView(view, R.id.tv_appliation_name, "field 'tvApplicationName'");
    view = finder.findRequiredView(source, R.id.tvAccept, "field 'tvAccept'");
    target.tvAccept = finder.castView(view, R.id.tvAccept, "field 'tvAccept'");
    view = finder.findRequiredView(source, R.id.tvReject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.tvReject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.ll_message, "field 'llMessage'");
    target.llMessage = finder.castView(view, R.id.ll_message, "field 'llMessage'");
    view = finder.findRequiredView(source, R.id.ll_failed, "field 'llFailed'");
    target.llFailed = finder.castView(view, R.id.ll_failed, "field 'llFailed'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'image_layout'");
    target.image_layout = finder.castView(view, R.id.image_layout, "field 'image_layout'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order; a field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.tvNotify = null;
    target.tvTime = null;
    target.tvBrowser = null;
    target.tvIp = null;
    target.tvComputerRequestLogin = null;
    target.tvApplicationName = null;
    target.tvAccept = null;
    target.tvReject = null;
    target.llMessage = null;
    target.llFailed = null;
    target.image_layout = null;
  }
}
