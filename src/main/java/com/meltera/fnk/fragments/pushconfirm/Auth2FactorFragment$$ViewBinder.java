package com.meltera.fnk.fragments.pushconfirm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class Auth2FactorFragment$$ViewBinder<T extends com.meltera.fnk.fragments.pushconfirm.Auth2FactorFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296307, "field 'tvNotify'");
    target.tvNotify = finder.castView(view, 2131296307, "field 'tvNotify'");
    view = finder.findRequiredView(source, 2131296904, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131296904, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131296900, "field 'tvBrowser'");
    target.tvBrowser = finder.castView(view, 2131296900, "field 'tvBrowser'");
    view = finder.findRequiredView(source, 2131296903, "field 'tvIp'");
    target.tvIp = finder.castView(view, 2131296903, "field 'tvIp'");
    view = finder.findRequiredView(source, 2131296931, "field 'tvComputerRequestLogin'");
    target.tvComputerRequestLogin = finder.castView(view, 2131296931, "field 'tvComputerRequestLogin'");
    view = finder.findRequiredView(source, 2131296899, "field 'tvApplicationName'");
    target.tvApplicationName = finder.castView(view, 2131296899, "field 'tvApplicationName'");
    view = finder.findRequiredView(source, 2131296298, "field 'tvAccept'");
    target.tvAccept = finder.castView(view, 2131296298, "field 'tvAccept'");
    view = finder.findRequiredView(source, 2131296300, "field 'tvReject'");
    target.tvReject = finder.castView(view, 2131296300, "field 'tvReject'");
    view = finder.findRequiredView(source, 2131296305, "field 'llMessage'");
    target.llMessage = finder.castView(view, 2131296305, "field 'llMessage'");
    view = finder.findRequiredView(source, 2131296304, "field 'llFailed'");
    target.llFailed = finder.castView(view, 2131296304, "field 'llFailed'");
    view = finder.findRequiredView(source, 2131296507, "field 'image_layout'");
    target.image_layout = finder.castView(view, 2131296507, "field 'image_layout'");
  }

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
