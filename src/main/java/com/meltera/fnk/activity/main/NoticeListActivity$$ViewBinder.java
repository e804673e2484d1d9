/*
 * Connects the notice list screen's layout to its fields. bind looks up five views by resource id
 * in the given source and stores each cast result on the target; unbind clears the same five
 * fields so the screen's views are not kept after unbinding.
 */
package com.meltera.fnk.activity.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

/**
 * The type bound lets bind and unbind assign the activity's package-visible fields directly.
 */
public class NoticeListActivity$$ViewBinder<T extends com.meltera.fnk.activity.main.NoticeListActivity> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails, naming the quoted field, when the id is absent from the source,
        // so a layout missing any of these views cannot bind.
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'srlRefresh'");
        target.srlRefresh = finder.castView(view, R.id.swipe_refresh, "field 'srlRefresh'");
        view = finder.findRequiredView(source, R.id.recyclerView_personal_apps_linear, "field 'mRvPersonalAppsLinear'");
        target.mRvPersonalAppsLinear = finder.castView(view, R.id.recyclerView_personal_apps_linear, "field 'mRvPersonalAppsLinear'");
        view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.top_bar, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.tv_noNotice, "field 'tvNoNotice'");
        target.tvNoNotice = finder.castView(view, R.id.tv_noNotice, "field 'tvNoNotice'");
        view = finder.findRequiredView(source, R.id.iv_no_msg, "field 'iv_noMsg'");
        target.iv_noMsg = finder.castView(view, R.id.iv_no_msg, "field 'iv_noMsg'");
    }

    @Override
    public void unbind(T target) {
        target.srlRefresh = null;
        target.mRvPersonalAppsLinear = null;
        target.mTopBar = null;
        target.tvNoNotice = null;
        target.iv_noMsg = null;
    }
}
