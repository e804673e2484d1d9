/*
 * Binds SettingAboutActivity's views for ButterKnife. bind looks up the top bar and five setting
 * rows in the given source by resource id and stores each in the matching target field. It also
 * gives each of the five rows a click listener that forwards to target.oncClick. unbind clears the
 * same six fields, so it pairs with an earlier bind.
 */
package com.meltera.fnk.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class SettingAboutActivity$$ViewBinder<T extends SettingAboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws instead of returning null when an id is absent from source, so a
   * layout missing any of these ids stops binding at that view. The quoted string only labels the
   * failure message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'myTopBar'");
    target.myTopBar = finder.castView(view, R.id.top_bar, "field 'myTopBar'");
    view = finder.findRequiredView(source, R.id.tvSettingConnect, "field 'tvSettingConnect' and method 'oncClick'");
    target.tvSettingConnect = finder.castView(view, R.id.tvSettingConnect, "field 'tvSettingConnect'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
    // posted to the main thread runs, so a quick double tap reaches oncClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSettingProductInfo, "field 'tvSettingProductInfo' and method 'oncClick'");
    target.tvSettingProductInfo = finder.castView(view, R.id.tvSettingProductInfo, "field 'tvSettingProductInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSettingVersion, "field 'tvSettingVersion' and method 'oncClick'");
    target.tvSettingVersion = finder.castView(view, R.id.tvSettingVersion, "field 'tvSettingVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSettingAdvices, "field 'tvSettingAdvices' and method 'oncClick'");
    target.tvSettingAdvices = finder.castView(view, R.id.tvSettingAdvices, "field 'tvSettingAdvices'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSettingStar, "field 'tvSettingStar' and method 'oncClick'");
    target.tvSettingStar = finder.castView(view, R.id.tvSettingStar, "field 'tvSettingStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.oncClick(v);
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.myTopBar = null;
    target.tvSettingConnect = null;
    target.tvSettingProductInfo = null;
    target.tvSettingVersion = null;
    target.tvSettingAdvices = null;
    target.tvSettingStar = null;
  }
}
