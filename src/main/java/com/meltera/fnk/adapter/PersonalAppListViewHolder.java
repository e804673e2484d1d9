/*
 * Holds one app row's icon, name, new-app and native-app images and platform text. The constructor
 * passes the row view to BaseViewHolder2, then ButterKnife.bind fills the @Bind fields through the
 * matching binder.
 */
package com.meltera.fnk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltera.fnk.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseViewHolder2;

public class PersonalAppListViewHolder extends BaseViewHolder2 {

    @Bind(R.id.iv_icon)
    public ImageView ivIcon;
    @Bind(R.id.tv_name)
    public TextView tvName;
    @Bind(R.id.img_new_app)
    public ImageView imgNewApp;
    @Bind(R.id.img_native_app)
    public ImageView imgNativeApp;
    @Bind(R.id.tv_paltform)
    public TextView tvPlatform;

    public PersonalAppListViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
