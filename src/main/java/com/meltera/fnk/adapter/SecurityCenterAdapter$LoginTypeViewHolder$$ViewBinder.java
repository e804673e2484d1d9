/*
 * Binds the LoginTypeViewHolder nested in SecurityCenterAdapter. bind finds the required
 * tv_logintype and tv_show views in source, casts them and stores them in tvLoginType and tvShow.
 */
package com.meltera.fnk.adapter;

import android.view.View;

import com.meltera.fnk.R;

import butterknife.ButterKnife;

public class SecurityCenterAdapter$LoginTypeViewHolder$$ViewBinder<T extends SecurityCenterAdapter.LoginTypeViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_logintype, "field 'tvLoginType'");
        target.tvLoginType = finder.castView(view, R.id.tv_logintype, "field 'tvLoginType'");
        view = finder.findRequiredView(source, R.id.tv_show, "field 'tvShow'");
        target.tvShow = finder.castView(view, R.id.tv_show, "field 'tvShow'");
    }

    /**
     * Clearing both fields drops the holder's references to the bound views.
     */
    @Override public void unbind(T target) {
        target.tvLoginType = null;
        target.tvShow = null;
    }
}
