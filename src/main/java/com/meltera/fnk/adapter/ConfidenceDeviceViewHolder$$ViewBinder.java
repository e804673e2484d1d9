package com.meltera.fnk.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ConfidenceDeviceViewHolder$$ViewBinder<T extends ConfidenceDeviceViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296408, "field 'tvName'");
        target.tvName = finder.castView(view, 2131296408, "field 'tvName'");
        view = finder.findRequiredView(source, 2131296405, "field 'tvCurrent'");
        target.tvCurrent = finder.castView(view, 2131296405, "field 'tvCurrent'");
        view = finder.findRequiredView(source, 2131296406, "field 'tvMain'");
        target.tvMain = finder.castView(view, 2131296406, "field 'tvMain'");
        view = finder.findRequiredView(source, 2131296407, "field 'tvLost'");
        target.tvLost = finder.castView(view, 2131296407, "field 'tvLost'");
    }

    @Override public void unbind(T target) {
        target.tvName = null;
        target.tvCurrent = null;
        target.tvMain = null;
        target.tvLost = null;
    }
}
