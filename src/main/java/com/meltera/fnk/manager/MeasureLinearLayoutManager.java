package com.meltera.fnk.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import unnamed.MeasureState;
import unnamed.ViewRecycler;

public class MeasureLinearLayoutManager extends LinearLayoutManager {

    public MeasureLinearLayoutManager(Context context, int orientation) {
        super(context);
    }

    // Sizes the layout to the full width spec and the height of the first child.
    @Override
    public void a(ViewRecycler recycler, MeasureState state, int widthSpec, int heightSpec) {
        View view = recycler.c(0);
        if (view != null) {
            a(view, widthSpec, heightSpec);
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
            int measuredHeight = view.getMeasuredHeight();
            f(measuredWidth, measuredHeight);
        }
    }
}
