/*
 * Row holder with four TextViews bound from the tv_confidence_damage ids; its constructor passes a
 * null item view to BaseViewHolder2.
 */
package com.meltera.fnk.adapter;

import android.widget.TextView;

import com.meltera.fnk.R;

import butterknife.Bind;

import unnamed.BaseViewHolder2;

class ConfidenceDeviceViewHolder extends BaseViewHolder2 {

    @Bind(R.id.tv_confidence_damage_name)
    TextView tvName;
    @Bind(R.id.tv_confidence_damage_location)
    TextView tvCurrent;
    @Bind(R.id.tv_confidence_damage_stronghold)
    TextView tvMain;
    @Bind(R.id.tv_confidence_damage_lost)
    TextView tvLost;


    protected ConfidenceDeviceViewHolder() {
        super(null);
    }
}
