/*
 * Feeds a ViewPager with one page per notice in the list. instantiateItem inflates item_notice,
 * fills it with that notice's title and creation time, adds it to the container and returns the
 * view itself as the page key. destroyItem removes that view, and isViewFromObject matches a page
 * to its key by identity. Tapping a page opens TrendActivity with its notice.
 */
package com.meltera.fnk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.TrendActivity;
import com.meltera.fnk.domain.IDPnotice;

import java.util.List;

public class NoticePagerAdapter extends PagerAdapter {
    public List<IDPnotice> notices;
    public Context context;

    public NoticePagerAdapter(List<IDPnotice> notices, Context context) {
        this.notices = notices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View viewItem = View.inflate(context, R.layout.item_notice, null);
        TextView item_tv_title = (TextView)viewItem.findViewById(R.id.item_tv_title);
        TextView item_tv_date = (TextView)viewItem.findViewById(R.id.item_tv_date);
        item_tv_title.setText(notices.get(position).title);
        item_tv_date.setText(notices.get(position).createTime);

        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context or a tap throws ClassCastException.
                TrendActivity.start((Activity) context, notices.get(position));
            }
        });
        container.addView(viewItem);

        //返回View对象
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
