package com.meltera.fnk.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AppListGridAdapter$PersonalAppListViewHolder$$ViewBinder<T extends AppListGridAdapter.PersonalAppListViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296686, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, 2131296686, "field 'ivIcon'");
        view = finder.findRequiredView(source, 2131296687, "field 'tvName'");
        target.tvName = finder.castView(view, 2131296687, "field 'tvName'");
        view = finder.findRequiredView(source, 2131296530, "field 'imgNewApp'");
        target.imgNewApp = finder.castView(view, 2131296530, "field 'imgNewApp'");
        view = finder.findRequiredView(source, 2131296529, "field 'imgNativeApp'");
        target.imgNativeApp = finder.castView(view, 2131296529, "field 'imgNativeApp'");
        view = finder.findRequiredView(source, 2131296688, "field 'tvPlatform'");
        target.tvPlatform = finder.castView(view, 2131296688, "field 'tvPlatform'");
    }

    @Override public void unbind(T target) {
        target.ivIcon = null;
        target.tvName = null;
        target.imgNewApp = null;
        target.imgNativeApp = null;
        target.tvPlatform = null;
    }
}
