/*
 * Wires the views of SPGScanActivity's layout into its fields and releases them again. bind looks
 * up each required view by id through the Finder, casts it to the field's type and assigns it. The
 * download-cert button also gets a debouncing click listener that calls scanSPGCert on the target.
 * unbind clears the same fields so the binder no longer holds the views once the target is done
 * with them.
 */
package com.meltera.fnk.activity.vpn;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class SPGScanActivity$$ViewBinder<T extends SPGScanActivity> implements ViewBinder<T>
{
    @Override
    public void bind(final Finder finder, final T t, final Object o) {
        t.myTopBar = (MyNormalActionBar)finder.castView((View)finder.findRequiredView(o, R.id.top_bar, "field 'myTopBar'"), R.id.top_bar, "field 'myTopBar'");
        t.companyLogoVpnLogin = (ImageView)finder.castView((View)finder.findRequiredView(o, R.id.company_logo_vpn_login, "field 'companyLogoVpnLogin'"), R.id.company_logo_vpn_login, "field 'companyLogoVpnLogin'");
        t.tvCompanyLongNameVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, R.id.tvCompanyLongNameVpnLogin, "field 'tvCompanyLongNameVpnLogin'"), R.id.tvCompanyLongNameVpnLogin, "field 'tvCompanyLongNameVpnLogin'");
        t.tvSpgvpnIsOpenVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, R.id.tvSpgvpnIsOpenVpnLogin, "field 'tvSpgvpnIsOpenVpnLogin'"), R.id.tvSpgvpnIsOpenVpnLogin, "field 'tvSpgvpnIsOpenVpnLogin'");
        t.tvGetSangvpnInfoVpnLogin = (TextView)finder.castView((View)finder.findRequiredView(o, R.id.tvGetSangvpnInfoVpnLogin, "field 'tvGetSangvpnInfoVpnLogin'"), R.id.tvGetSangvpnInfoVpnLogin, "field 'tvGetSangvpnInfoVpnLogin'");
        // The button's view is looked up once and reused for both the field cast and the click
        // listener, and the description names both uses so a missing view reports either one.
        final View view = (View)finder.findRequiredView(o, R.id.spg_scan_download_cert_button, "field 'spgScanDownloadCertButton' and method 'scanSPGCert'");
        t.spgScanDownloadCertButton = (Button)finder.castView(view, R.id.spg_scan_download_cert_button, "field 'spgScanDownloadCertButton'");
        // The listener holds the target directly, so clicks reach scanSPGCert without going
        // through the binder again.
        view.setOnClickListener(new ScanCertClickListener(this, t));
        t.vsLoading = (ViewStub)finder.castView((View)finder.findRequiredView(o, R.id.vs_loading, "field 'vsLoading'"), R.id.vs_loading,"field 'vsLoading'");
    }
    
    @Override
    public void unbind(final T t) {
        // The fields cleared here mirror those assigned in bind, and a field added there must also
        // be cleared here.
        t.myTopBar = null;
        t.companyLogoVpnLogin = null;
        t.tvCompanyLongNameVpnLogin = null;
        t.tvSpgvpnIsOpenVpnLogin = null;
        t.tvGetSangvpnInfoVpnLogin = null;
        t.spgScanDownloadCertButton = null;
        t.vsLoading = null;
    }

    /**
     * Forwards button clicks to the target's scanSPGCert. ButterKnife's debouncing base class lets
     * only the first of several rapid clicks through to doClick.
     */
    static class ScanCertClickListener extends DebouncingOnClickListener {
        final SPGScanActivity$$ViewBinder binder;
        final SPGScanActivity target;
    
        ScanCertClickListener(final SPGScanActivity$$ViewBinder binder, final SPGScanActivity target) {
            this.binder = binder;
            this.target = target;
        }
    
        @Override
        public void doClick(final View view) {
            this.target.scanSPGCert();
        }
    }
}
