/*
 * Layout manager that sizes the RecyclerView to the width from its spec and the measured height of
 * item 0, and falls back to default measuring when there are no items.
 */
package com.meltera.fnk.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MeasureLinearLayoutManager extends LinearLayoutManager {

    public MeasureLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    // Sizes the layout to the full width spec and the height of the first child.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With zero items there is no first child to measure, so the superclass measures instead.
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);
        if (view != null) {
            measureChild(view, widthSpec, heightSpec);
            // The spec's size is used whatever its mode, so a width spec of 1080 gives 1080 even
            // if the child is narrower.
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
            int measuredHeight = view.getMeasuredHeight();
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}
