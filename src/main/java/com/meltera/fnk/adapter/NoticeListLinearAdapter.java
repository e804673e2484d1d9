/*
 * Shows a list of notices in a RecyclerView, each row giving the notice's title and its creation
 * time in relative form, and a tap on a row opens TrendActivity for that notice. Rows are inflated
 * from view_notice in onCreateViewHolder, filled in onBindViewHolder, and the count comes straight
 * from the list given to the constructor.
 */
package com.meltera.fnk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.TrendActivity;
import com.meltera.fnk.domain.IDPnotice;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.RelativeDateFormatter;

public class NoticeListLinearAdapter extends BaseRecyclerAdapter<NoticeListLinearAdapter.PersonalAppListViewHolder> {

    List<IDPnotice> notices = new ArrayList<>();
    Context context;
    private boolean enabled;

    /**
     * The caller's list is kept by reference, so the rows always reflect that list's current
     * contents once the adapter is notified.
     */
    public NoticeListLinearAdapter(List<IDPnotice> notices, Context context, boolean enabled) {
        this.notices = notices;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public PersonalAppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_notice, viewGroup, false);
        PersonalAppListViewHolder viewHolder = new PersonalAppListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PersonalAppListViewHolder holder, final int position) {
        holder.tvTitle.setText(notices.get(position).title);
        // The creation time is turned into a string by appending "" before it goes to the
        // relative-date formatter, whatever type createTime has.
        holder.tvTime.setText(RelativeDateFormatter.formatRelativeDate(notices.get(position).createTime+""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored context is cast to Activity here, so an adapter built with a
                // non-Activity context throws a ClassCastException on the first tap.
                TrendActivity.start((Activity) context, notices.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Both TextViews are bound by ButterKnife from the ids in the view_notice layout when the
     * holder is created.
     */
    class PersonalAppListViewHolder extends BaseViewHolder2 {

        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.tv_title)
        TextView tvTitle;

        public PersonalAppListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
