/*
 * Binds the four views of OtherDeviceSyActivity for ButterKnife. bind looks each id up in the
 * source with findRequiredView and casts the result into the target field of the same name. unbind
 * sets those same four fields back to null.
 */
package com.meltera.fnk.action.push;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class OtherDeviceSyActivity$$ViewBinder<T extends OtherDeviceSyActivity> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field name is used in that
        // error message.
        view = finder.findRequiredView(source, R.id.iv_other_devicesy, "field 'ivOtherDevicesy'");
        target.ivOtherDevicesy = finder.castView(view, R.id.iv_other_devicesy, "field 'ivOtherDevicesy'");
        view = finder.findRequiredView(source, R.id.tv_other_device_contentsy, "field 'tvOtherDeviceContentsy'");
        target.tvOtherDeviceContentsy = finder.castView(view, R.id.tv_other_device_contentsy, "field 'tvOtherDeviceContentsy'");
        view = finder.findRequiredView(source, R.id.tv_other_device_marksy, "field 'tvOtherDeviceMarksy'");
        target.tvOtherDeviceMarksy = finder.castView(view, R.id.tv_other_device_marksy, "field 'tvOtherDeviceMarksy'");
        view = finder.findRequiredView(source, R.id.bt_other_devicesy, "field 'btOtherDevicesy'");
        target.btOtherDevicesy = finder.castView(view, R.id.bt_other_devicesy, "field 'btOtherDevicesy'");
    }

    @Override
    public void unbind(T target) {
        target.ivOtherDevicesy = null;
        target.tvOtherDeviceContentsy = null;
        target.tvOtherDeviceMarksy = null;
        target.btOtherDevicesy = null;
    }
}
