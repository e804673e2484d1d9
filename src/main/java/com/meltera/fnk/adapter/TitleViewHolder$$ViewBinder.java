/*
 * Binds TitleViewHolder's single title_text field. bind finds the required view by id in source,
 * casts it and assigns it. unbind sets the field back to null.
 */
package com.meltera.fnk.adapter;

import android.view.View;

import com.meltera.fnk.R;

import butterknife.ButterKnife;

public class TitleViewHolder$$ViewBinder<T extends TitleViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_text, "field 'title_text'");
        target.title_text = finder.castView(view, R.id.title_text, "field 'title_text'");
    }

    @Override public void unbind(T target) {
        target.title_text = null;
    }
}
