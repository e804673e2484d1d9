/*
 * Fills the four TextView fields of a ConfidenceDeviceViewHolder from a row view. bind finds each
 * id in source, casts it and assigns it to its paired field, and unbind nulls all four. The field
 * names differ from the ids, so these pairings are the only link between them.
 */
package com.meltera.fnk.adapter;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ConfidenceDeviceViewHolder$$ViewBinder<T extends ConfidenceDeviceViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if an id is missing from the row layout.
        view = finder.findRequiredView(source, R.id.tv_confidence_damage_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_confidence_damage_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_confidence_damage_location, "field 'tvCurrent'");
        target.tvCurrent = finder.castView(view, R.id.tv_confidence_damage_location, "field 'tvCurrent'");
        view = finder.findRequiredView(source, R.id.tv_confidence_damage_stronghold, "field 'tvMain'");
        target.tvMain = finder.castView(view, R.id.tv_confidence_damage_stronghold, "field 'tvMain'");
        view = finder.findRequiredView(source, R.id.tv_confidence_damage_lost, "field 'tvLost'");
        target.tvLost = finder.castView(view, R.id.tv_confidence_damage_lost, "field 'tvLost'");
    }

    @Override public void unbind(T target) {
        target.tvName = null;
        target.tvCurrent = null;
        target.tvMain = null;
        target.tvLost = null;
    }
}
