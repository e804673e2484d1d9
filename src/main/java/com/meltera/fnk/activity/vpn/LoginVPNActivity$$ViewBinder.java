package com.meltera.fnk.activity.vpn;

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
        source.imgCompanyLogo = ((ImageView) (finder.castView(finder.findRequiredView(view, 2131296379, "field 'imgCompanyLogo'"), 2131296379,
                "field 'imgCompanyLogo'")));
        source.tvCompanyLongName = ((TextView) (finder.castView(finder.findRequiredView(view, 2131296928, "field 'tvCompanyLongName'"),
                2131296928, "field 'tvCompanyLongName'")));
        source.tvVpnIsOpen = ((TextView) (finder.castView(finder.findRequiredView(view, 2131297038, "field 'tvVpnIsOpen'"), 2131297038,
                "field 'tvVpnIsOpen'")));
        source.tvGetVpnInfo = ((TextView) (finder.castView(finder.findRequiredView(view, 2131296954, "field 'tvGetVpnInfo'"), 2131296954,
                "field 'tvGetVpnInfo'")));
        View view1;
        view1 = finder.findRequiredView(view, 2131296337, "field 'btnVpnLogin' and method 'onClick'");
        source.btnVpnLogin = (Button) finder.castView(view1, 2131296337, "field 'btnVpnLogin'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
        view1 = finder.findRequiredView(view, 2131296994, "field 'tvScanBind' and method 'onClick'");
        source.tvScanBind = (TextView) finder.castView(view1, 2131296994, "field 'tvScanBind'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
        source.tvBottomCompany = ((TextView) (finder.castView(finder.findRequiredView(view, 2131296910, "field 'tvBottomCompany'"), 2131296910,
                "field 'tvBottomCompany'")));
        view1 = finder.findRequiredView(view, 2131296442, "field 'exit_vpn' and method 'onClick'");
        source.exit_vpn = (TextView) finder.castView(view1, 2131296442, "field 'exit_vpn'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                source.onClick(p0);
            }
        });
    }
}
