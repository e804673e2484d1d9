/*
 * Shows pending two-factor authentication requests as pager pages, one per IdpAuth2FactorData
 * entry. instantiateItem builds a fresh IdpAppAuth2FactorView for each page, resolves its display
 * name from OtpDatabase by the request's application id, and registers the adapter as its click
 * handler. onClick then forwards agree or refuse decisions to the listener set through
 * setListener.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meltera.fnk.R;
import com.meltera.fnk.domain.push.IdpAuth2FactorData;
import com.meltera.fnk.view.IdpAppAuth2FactorView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Auth2FactorActionListener;
import unnamed.LogUtil;
import unnamed.OtpDatabase;

public class IdpAppAuth2FactorAdapter extends PagerAdapter implements View.OnClickListener {
    private ArrayList<IdpAuth2FactorData> authDataList = new ArrayList<>();
    private OtpDatabase nameProvider;
    private Context context;

    public IdpAppAuth2FactorAdapter(Context context, ArrayList<IdpAuth2FactorData> data, OtpDatabase nameProvider) {
        this.context = context;
        this.authDataList = data;
        this.nameProvider = nameProvider;
    }

    /**
     * Null until setListener is called; clicks before that are logged but not forwarded.
     */
    private Auth2FactorActionListener listener;

    public void setListener(Auth2FactorActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return authDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof IdpAppAuth2FactorView) {
            container.removeView((IdpAppAuth2FactorView) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IdpAuth2FactorData otpShowData = authDataList.get(position);
        IdpAppAuth2FactorView view = new IdpAppAuth2FactorView(context);
        // Only the first name returned is shown; an empty list leaves the service name as an empty
        // string.
        List<String> serviceList = nameProvider.getAppNames(otpShowData.getOtpApplicationId());
        String serviceName = "";
        if (serviceList.size() > 0) {
            serviceName = serviceList.get(0);
        }
        view.setContent(serviceName, otpShowData.getOtpUsername());

        view.setOnClickListener(this);
        // PagerAdapter expects instantiateItem to attach the page itself, and destroyItem removes
        // it again.
        container.addView(view);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; any id other than the two buttons is ignored.
        switch (v.getId()) {
            case R.id.confirm_button:
                LogUtil.info("TAG", "同意。。。");
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.cancel_button:
                LogUtil.info("TAG", "拒绝。。。");
                if (listener != null) {
                    listener.onRefuse();
                }
                break;
        }
    }
}
