/*
 * Binds the five views of PersonalAppListViewHolder. bind finds each id in source (icon, name,
 * new-app and native-app images, platform text), casts it to the field's type and assigns it.
 * unbind nulls the same five fields, so the holder no longer refers to the layout.
 */
package com.meltera.fnk.adapter;

import android.view.View;

import com.meltera.fnk.R;

import butterknife.ButterKnife;

public class PersonalAppListViewHolder$$ViewBinder<T extends PersonalAppListViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: if the id is missing from source it fails and reports the
        // quoted field name, so the layout must contain all five views.
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.img_new_app, "field 'imgNewApp'");
        target.imgNewApp = finder.castView(view, R.id.img_new_app, "field 'imgNewApp'");
        view = finder.findRequiredView(source, R.id.img_native_app, "field 'imgNativeApp'");
        target.imgNativeApp = finder.castView(view, R.id.img_native_app, "field 'imgNativeApp'");
        view = finder.findRequiredView(source, R.id.tv_paltform, "field 'tvPlatform'");
        target.tvPlatform = finder.castView(view, R.id.tv_paltform, "field 'tvPlatform'");
    }

    @Override public void unbind(T target) {
        target.ivIcon = null;
        target.tvName = null;
        target.imgNewApp = null;
        target.imgNativeApp = null;
        target.tvPlatform = null;
    }
}
