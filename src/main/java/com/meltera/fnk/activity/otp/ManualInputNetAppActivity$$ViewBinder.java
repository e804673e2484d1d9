/*
 * A ButterKnife view binder for ManualInputNetAppActivity. It looks up five required views and
 * casts each into its field. The text argument names the field when a view cannot be found. unbind
 * sets all five fields back to null.
 */
package com.meltera.fnk.activity.otp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class ManualInputNetAppActivity$$ViewBinder<T extends ManualInputNetAppActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The top bar here comes from the action_bar id, while the about screen uses guide_top_bar.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.action_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.btn_post_net_app, "field 'btnPostNetApp'");
    target.btnPostNetApp = finder.castView(view, R.id.btn_post_net_app, "field 'btnPostNetApp'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.et_secret, "field 'etSecret'");
    target.etSecret = finder.castView(view, R.id.et_secret, "field 'etSecret'");
    view = finder.findRequiredView(source, R.id.et_weapp_name, "field 'etWebName'");
    target.etWebName = finder.castView(view, R.id.et_weapp_name, "field 'etWebName'");
  }

  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.btnPostNetApp = null;
    target.etUsername = null;
    target.etSecret = null;
    target.etWebName = null;
  }
}
