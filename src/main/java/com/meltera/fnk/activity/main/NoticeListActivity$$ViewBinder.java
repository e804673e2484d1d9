package com.meltera.fnk.activity.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.view.MyNormalActionBar;

public class NoticeListActivity$$ViewBinder<T extends com.meltera.fnk.activity.main.NoticeListActivity> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296669, "field 'srlRefresh'");
        target.srlRefresh = finder.castView(view, 2131296669, "field 'srlRefresh'");
        view = finder.findRequiredView(source, 2131296668, "field 'mRvPersonalAppsLinear'");
        target.mRvPersonalAppsLinear = finder.castView(view, 2131296668, "field 'mRvPersonalAppsLinear'");
        view = finder.findRequiredView(source, 2131296655, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, 2131296655, "field 'mTopBar'");
        view = finder.findRequiredView(source, 2131296984, "field 'tvNoNotice'");
        target.tvNoNotice = finder.castView(view, 2131296984, "field 'tvNoNotice'");
        view = finder.findRequiredView(source, 2131296553, "field 'iv_noMsg'");
        target.iv_noMsg = finder.castView(view, 2131296553, "field 'iv_noMsg'");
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
