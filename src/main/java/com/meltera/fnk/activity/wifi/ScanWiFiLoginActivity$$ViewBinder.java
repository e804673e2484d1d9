package com.meltera.fnk.activity.wifi;

import android.view.View;

import butterknife.ButterKnife;

public class ScanWiFiLoginActivity$$ViewBinder<T extends com.meltera.fnk.activity.wifi.ScanWiFiLoginActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296655, "field 'myTopBar'");
        target.myTopBar = finder.castView(view, 2131296655, "field 'myTopBar'");
        view = finder.findRequiredView(source, 2131297085, "field 'wifiLoginLogo'");
        target.wifiLoginLogo = finder.castView(view, 2131297085, "field 'wifiLoginLogo'");
        view = finder.findRequiredView(source, 2131296732, "field 'qrWifiLoginTvConfirm' and method 'onClick'");
        target.qrWifiLoginTvConfirm = finder.castView(view, 2131296732, "field 'qrWifiLoginTvConfirm'");
        view.setOnClickListener(new ScanWiFiLoginActivity$$ViewBinder$1(this, target));
        view = finder.findRequiredView(source, 2131296731, "field 'qrWifiLoginTvConfirm1' and method 'onClick'");
        target.qrWifiLoginTvConfirm1 = finder.castView(view, 2131296731, "field 'qrWifiLoginTvConfirm1'");
        view.setOnClickListener(new ScanWiFiLoginActivity$$ViewBinder$2(this, target));
        view = finder.findRequiredView(source, 2131296626, "field 'loginWifiText'");
        target.loginWifiText = finder.castView(view, 2131296626, "field 'loginWifiText'");
        view = finder.findRequiredView(source, 2131296908, "field 'companyName'");
        target.companyName = finder.castView(view, 2131296908, "field 'companyName'");
    }

    @Override
    public void unbind(T target) {
        target.myTopBar = null;
        target.wifiLoginLogo = null;
        target.qrWifiLoginTvConfirm = null;
        target.qrWifiLoginTvConfirm1 = null;
        target.loginWifiText = null;
        target.companyName = null;
    }
}
