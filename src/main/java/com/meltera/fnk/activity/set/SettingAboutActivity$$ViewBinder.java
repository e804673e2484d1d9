package com.meltera.fnk.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.view.MyNormalActionBar;

public class SettingAboutActivity$$ViewBinder<T extends SettingAboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, 2131296655, "field 'myTopBar'");
    view = finder.findRequiredView(source, 2131297005, "field 'tvSettingConnect' and method 'oncClick'");
    target.tvSettingConnect = finder.castView(view, 2131297005, "field 'tvSettingConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297007, "field 'tvSettingProductInfo' and method 'oncClick'");
    target.tvSettingProductInfo = finder.castView(view, 2131297007, "field 'tvSettingProductInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297010, "field 'tvSettingVersion' and method 'oncClick'");
    target.tvSettingVersion = finder.castView(view, 2131297010, "field 'tvSettingVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297004, "field 'tvSettingAdvices' and method 'oncClick'");
    target.tvSettingAdvices = finder.castView(view, 2131297004, "field 'tvSettingAdvices'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131297009, "field 'tvSettingStar' and method 'oncClick'");
    target.tvSettingStar = finder.castView(view, 2131297009, "field 'tvSettingStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.myTopBar = null;
    target.tvSettingConnect = null;
    target.tvSettingProductInfo = null;
    target.tvSettingVersion = null;
    target.tvSettingAdvices = null;
    target.tvSettingStar = null;
  }
}
