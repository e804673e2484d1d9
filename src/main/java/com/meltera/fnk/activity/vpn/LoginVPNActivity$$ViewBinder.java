/*
 * Binds the activity's view fields to views found by resource id and sends clicks on the login
 * button, the scan-bind text and the exit text to the activity's onClick. bind must run before any
 * of these fields is read, and unbind sets to null every field that bind assigned. Each lookup
 * goes through findRequiredView, so if the layout lacks one of these ids, bind fails at once with
 * a message that names the missing field.
 */
package com.meltera.fnk.activity.vpn;

import com.meltera.fnk.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class LoginVPNActivity$$ViewBinder<T extends LoginVPNActivity> implements ViewBinder<T> {
    @Override
    public void unbind(T target) {
        // Clears the same eight fields that bind fills, so the activity stops holding references
        // to the views after unbinding.
        target.imgCompanyLogo = null;
        target.tvCompanyLongName = null;
        target.tvVpnIsOpen = null;
        target.tvGetVpnInfo = null;
        target.btnVpnLogin = null;
        target.tvScanBind = null;
        target.tvBottomCompany = null;
        target.exit_vpn = null;
    }

    @Override
    public void bind(Finder finder, final T source, Object view) {
        source.imgCompanyLogo = ((ImageView) (finder.castView(finder.findRequiredView(view, R.id.company_logo_vpn_login, "field 'imgCompanyLogo'"), R.id.company_logo_vpn_login,
                "field 'imgCompanyLogo'")));
        source.tvCompanyLongName = ((TextView) (finder.castView(finder.findRequiredView(view, R.id.tvCompanyLongNameVpnLogin, "field 'tvCompanyLongName'"),
                R.id.tvCompanyLongNameVpnLogin, "field 'tvCompanyLongName'")));
        source.tvVpnIsOpen = ((TextView) (finder.castView(finder.findRequiredView(view, R.id.tv_vpn_is_open, "field 'tvVpnIsOpen'"), R.id.tv_vpn_is_open,
                "field 'tvVpnIsOpen'")));
        source.tvGetVpnInfo = ((TextView) (finder.castView(finder.findRequiredView(view, R.id.tv_get_vpn_info, "field 'tvGetVpnInfo'"), R.id.tv_get_vpn_info,
                "field 'tvGetVpnInfo'")));
        // view1 is reused for each clickable view, so the same found view both receives the cast
        // field value and gets the click listener.
        View view1;
        view1 = finder.findRequiredView(view, R.id.btn_vpn_login, "field 'btnVpnLogin' and method 'onClick'");
        source.btnVpnLogin = (Button) finder.castView(view1, R.id.btn_vpn_login, "field 'btnVpnLogin'");
        // ButterKnife's DebouncingOnClickListener hands a click to doClick and drops rapid repeat
        // clicks, so a double tap reaches onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
        // Same pattern as the login button: the field is assigned, and the view's clicks are
        // forwarded to the activity's onClick.
        view1 = finder.findRequiredView(view, R.id.tv_scan_bind, "field 'tvScanBind' and method 'onClick'");
        source.tvScanBind = (TextView) finder.castView(view1, R.id.tv_scan_bind, "field 'tvScanBind'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
        source.tvBottomCompany = ((TextView) (finder.castView(finder.findRequiredView(view, R.id.tvBottomCompany, "field 'tvBottomCompany'"), R.id.tvBottomCompany,
                "field 'tvBottomCompany'")));
        // The exit text is the third view routed to onClick; the activity tells the three apart by
        // view id.
        view1 = finder.findRequiredView(view, R.id.exit_vpn, "field 'exit_vpn' and method 'onClick'");
        source.exit_vpn = (TextView) finder.castView(view1, R.id.exit_vpn, "field 'exit_vpn'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
    }
}
