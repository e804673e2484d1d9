/*
 * Holds a row's title TextView. The constructor hands the view to BaseViewHolder2, then
 * ButterKnife fills the @Bind field.
 */
package com.meltera.fnk.adapter;

import android.view.View;
import android.widget.TextView;

import com.meltera.fnk.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseViewHolder2;

public class TitleViewHolder extends BaseViewHolder2 {
    @Bind(R.id.title_text)
    public TextView title_text;

    public TitleViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
