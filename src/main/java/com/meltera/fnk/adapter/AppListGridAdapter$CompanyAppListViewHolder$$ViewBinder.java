package com.meltera.fnk.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AppListGridAdapter$CompanyAppListViewHolder$$ViewBinder<T extends AppListGridAdapter.CompanyAppListViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296375, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, 2131296375, "field 'ivIcon'");
        view = finder.findRequiredView(source, 2131296509, "field 'ivNewApp'");
        target.ivNewApp = finder.castView(view, 2131296509, "field 'ivNewApp'");
        view = finder.findRequiredView(source, 2131296376, "field 'tvName'");
        target.tvName = finder.castView(view, 2131296376, "field 'tvName'");
        view = finder.findRequiredView(source, 2131296508, "field 'imgNativeApp'");
        target.imgNativeApp = finder.castView(view, 2131296508, "field 'imgNativeApp'");
        view = finder.findRequiredView(source, 2131296537, "field 'imgShare'");
        target.imgShare = finder.castView(view, 2131296537, "field 'imgShare'");
    }

    @Override public void unbind(T target) {
        target.ivIcon = null;
        target.ivNewApp = null;
        target.tvName = null;
        target.imgNativeApp = null;
        target.imgShare = null;
    }
}
