/*
 * Binds the PersonalAppListViewHolder nested in NoticeListLinearAdapter to its layout. bind finds
 * the tv_title and tv_time views in source, casts them and stores them in tvTitle and tvTime.
 * unbind sets both fields back to null.
 */
package com.meltera.fnk.adapter;

import android.view.View;

import com.meltera.fnk.R;

import butterknife.ButterKnife;

public class NoticeListLinearAdapter$PersonalAppListViewHolder$$ViewBinder<T extends NoticeListLinearAdapter.PersonalAppListViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.tvTime = null;
    }
}
