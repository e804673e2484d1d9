package com.meltera.fnk.activity.vpn;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.view.MyNormalActionBar;

public class SPGScanActivity$$ViewBinder<T extends SPGScanActivity> implements ViewBinder<T>
{
    @Override
    public void bind(final Finder finder, final T t, final Object o) {
        t.myTopBar = (MyNormalActionBar)finder.castView((View)finder.findRequiredView(o, 2131296655, "field 'myTopBar'"), 2131296655, "field 'myTopBar'");
        t.companyLogoVpnLogin = (ImageView)finder.castView((View)finder.findRequiredView(o, 2131296379, "field 'companyLogoVpnLogin'"), 2131296379, "field 'companyLogoVpnLogin'");
        t.tvCompanyLongNameVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, 2131296928, "field 'tvCompanyLongNameVpnLogin'"), 2131296928, "field 'tvCompanyLongNameVpnLogin'");
        t.tvSpgvpnIsOpenVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, 2131297014, "field 'tvSpgvpnIsOpenVpnLogin'"), 2131297014, "field 'tvSpgvpnIsOpenVpnLogin'");
        t.tvGetSangvpnInfoVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, 2131296952, "field 'tvGetSangvpnInfoVpnLogin'"), 2131296952, "field 'tvGetSangvpnInfoVpnLogin'");
        final View view = (View)finder.findRequiredView(o, 2131296840, "field 'spgScanDownloadCertButton' and method 'scanSPGCert'");
        t.spgScanDownloadCertButton = (Button)finder.castView(view, 2131296840, "field 'spgScanDownloadCertButton'");
        view.setOnClickListener(new SPGScanActivity$$ViewBinder$1(this, t));
        t.vsLoading = (ViewStub)finder.castView((View)finder.findRequiredView(o, 2131297071, "field 'vsLoading'"), 2131297071,"field 'vsLoading'");
    }
    
    @Override
    public void unbind(final T t) {
        t.myTopBar = null;
        t.companyLogoVpnLogin = null;
        t.tvCompanyLongNameVpnLogin = null;
        t.tvSpgvpnIsOpenVpnLogin = null;
        t.tvGetSangvpnInfoVpnLogin = null;
        t.spgScanDownloadCertButton = null;
        t.vsLoading = null;
    }
}
