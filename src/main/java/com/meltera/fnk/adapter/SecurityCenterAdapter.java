/*
 * Lists security options in a RecyclerView, one row per option, showing its name and a tv_show
 * indicator. The indicator appears only when the option is enabled. The text is gray for options
 * that are not required and in the product color for required ones. Only required rows get a click
 * handler, which hands the indicator view and the option to the supplied listener. The inflater
 * and resources are fetched once in the constructor and reused for every row.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.fnk.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.OnItemEventListener;
import unnamed.SecurityOption;

public class SecurityCenterAdapter extends BaseRecyclerAdapter<SecurityCenterAdapter.LoginTypeViewHolder> {

    List<SecurityOption> items = new ArrayList<>();
    OnItemEventListener listener;
    private final Context context;
    private final LayoutInflater inflater;
    private Resources resources;

    public SecurityCenterAdapter(Context context, List<SecurityOption> loginTypeItems, OnItemEventListener listener) {
        this.context = context;
        this.items = loginTypeItems;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    @Override
    public void onBindViewHolder(final LoginTypeViewHolder holder, final int position) {
        holder.tvLoginType.setText(items.get(position).getName());

        // Visibility is set in both branches because holders are recycled: a row that showed the
        // indicator for one option must hide it again when rebound to a disabled one.
        if (items.get(position).isEnabled()) {
            holder.tvShow.setVisibility(View.VISIBLE);
        } else {
            holder.tvShow.setVisibility(View.GONE);
        }

        if (items.get(position).isEnabled()) {
            holder.tvShow.setVisibility(View.VISIBLE);
        } else {
            holder.tvShow.setVisibility(View.GONE);
        }



        // In this branch a non-required row gets only the gray color, and no click listener is
        // attached to it.
        if (!items.get(position).isRequired()) {
            holder.tvLoginType.setTextColor(resources.getColor(R.color.mfa_gray));
        } else {
            holder.tvLoginType.setTextColor(resources.getColor(R.color.mfa_product));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and taps are then ignored.
                    if (listener != null) {
                        // The tv_show view is passed along with the option so the listener can
                        // update that row's indicator directly.
                        listener.onItemEvent(holder.tvShow, items.get(position));
                    }
                }
            });
        }


    }

    @Override
    public LoginTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.view_security_option, viewGroup, false);
        LoginTypeViewHolder viewHolder = new LoginTypeViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null option list gives zero rows instead of a NullPointerException.
        return items == null ? 0 :items.size();
    }

    /**
     * The fields are public because tvShow is handed out to the listener and the holder type is
     * exposed to callers.
     */
    public class LoginTypeViewHolder extends BaseViewHolder2 {
        @Bind(R.id.tv_logintype)
        public TextView tvLoginType;
        @Bind(R.id.tv_show)
        public TextView tvShow;


        public LoginTypeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
