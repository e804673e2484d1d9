/*
 * Supplies a pager with one zoomable image page per URL in the list. Each page is inflated from a
 * layout, filled by Picasso at half the screen size, added to the container and returned as its
 * own key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltera.fnk.R;
import com.meltera.fnk.widget.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.ScreenUtils;

public class PreviewAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;

    private LayoutInflater inflater;

    public PreviewAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is created on the first page and reused for later ones.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        View view =  inflater.inflate(R.layout.item_preview,container,false);

        TouchImageView preview_Image = (TouchImageView)view.findViewById(R.id.Preview_Image);

        // The image is scaled to fit within half the screen in each dimension: a 1080x1920 screen
        // gives a 540x960 box, and centerInside keeps the aspect ratio.
        Picasso.with(context).load(imageUrls.get(position)).resize(ScreenUtils.getScreenWidth(context)/2, ScreenUtils.getScreenHeight(context)/2).centerInside().into(preview_Image);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
