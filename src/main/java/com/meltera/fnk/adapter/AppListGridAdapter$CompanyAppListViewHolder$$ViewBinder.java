/*
 * Connects a company grid cell's views to the fields of a CompanyAppListViewHolder. bind looks up
 * each of the five ids in source, casts the view to the field's declared type and assigns it.
 * unbind sets the same five fields back to null so the holder drops its views.
 */
package com.meltera.fnk.adapter;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AppListGridAdapter$CompanyAppListViewHolder$$ViewBinder<T extends AppListGridAdapter.CompanyAppListViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, so the cell layout must contain
        // every id bound here.
        view = finder.findRequiredView(source, R.id.company_app_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.company_app_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.iv_new_app, "field 'ivNewApp'");
        target.ivNewApp = finder.castView(view, R.id.iv_new_app, "field 'ivNewApp'");
        view = finder.findRequiredView(source, R.id.company_app_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.company_app_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.iv_native_app, "field 'imgNativeApp'");
        target.imgNativeApp = finder.castView(view, R.id.iv_native_app, "field 'imgNativeApp'");
        view = finder.findRequiredView(source, R.id.iv_share, "field 'imgShare'");
        target.imgShare = finder.castView(view, R.id.iv_share, "field 'imgShare'");
    }

    @Override public void unbind(T target) {
        target.ivIcon = null;
        target.ivNewApp = null;
        target.tvName = null;
        target.imgNativeApp = null;
        target.imgShare = null;
    }
}
