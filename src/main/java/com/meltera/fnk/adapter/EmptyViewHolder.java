/*
 * Row holder for an empty-list state with one text view, which ButterKnife fills from the inflated
 * row when the holder is built.
 */
package com.meltera.fnk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;

import unnamed.BaseViewHolder2;

public class EmptyViewHolder extends BaseViewHolder2 {
    @Bind(R.id.tv_empty)
    public TextView tvEmpty;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
