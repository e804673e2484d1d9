/*
 * Wires the Wi-Fi QR login screen's views and clicks. bind looks up each required view in the
 * source, casts it into the matching activity field, and gives the two buttons listeners. unbind
 * clears those fields again. Both listeners route to the activity's single onClick, which tells
 * confirm from cancel by view id.
 */
package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScanWiFiLoginActivity$$ViewBinder<T extends com.meltera.fnk.activity.wifi.ScanWiFiLoginActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_bar, "field 'myTopBar'");
        target.myTopBar = finder.castView(view, R.id.top_bar, "field 'myTopBar'");
        view = finder.findRequiredView(source, R.id.wifi_login_logo, "field 'wifiLoginLogo'");
        target.wifiLoginLogo = finder.castView(view, R.id.wifi_login_logo, "field 'wifiLoginLogo'");
        view = finder.findRequiredView(source, R.id.qr_wifi_login_tv_confirm, "field 'qrWifiLoginTvConfirm' and method 'onClick'");
        target.qrWifiLoginTvConfirm = finder.castView(view, R.id.qr_wifi_login_tv_confirm, "field 'qrWifiLoginTvConfirm'");
        // The confirm listener is attached after the field is set. A debounced click ends in
        // target.onClick, which starts the confirm request.
        view.setOnClickListener(new ConfirmClickListener(this, target));
        view = finder.findRequiredView(source, R.id.qr_wifi_login_tv_confirm1, "field 'qrWifiLoginTvConfirm1' and method 'onClick'");
        target.qrWifiLoginTvConfirm1 = finder.castView(view, R.id.qr_wifi_login_tv_confirm1, "field 'qrWifiLoginTvConfirm1'");
        view.setOnClickListener(new CancelClickListener(this, target));
        view = finder.findRequiredView(source, R.id.login_wifi_text, "field 'loginWifiText'");
        target.loginWifiText = finder.castView(view, R.id.login_wifi_text, "field 'loginWifiText'");
        view = finder.findRequiredView(source, R.id.tv_bottom_company, "field 'companyName'");
        target.companyName = finder.castView(view, R.id.tv_bottom_company, "field 'companyName'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners stay on the views and still reference the
        // activity.
        target.myTopBar = null;
        target.wifiLoginLogo = null;
        target.qrWifiLoginTvConfirm = null;
        target.qrWifiLoginTvConfirm1 = null;
        target.loginWifiText = null;
        target.companyName = null;
    }

    /**
     * DebouncingOnClickListener drops clicks that follow too soon after one already handled, and
     * calls doClick only for the accepted ones.
     */
    static class ConfirmClickListener extends DebouncingOnClickListener {
      final ScanWiFiLoginActivity$$ViewBinder binder;
      final ScanWiFiLoginActivity activity;

      ConfirmClickListener(
              ScanWiFiLoginActivity$$ViewBinder binder
      , ScanWiFiLoginActivity activity) {
        this.binder = binder;
        this.activity = activity;
      }

      @Override
      public void doClick(View view) {
        this.activity.onClick(view);
      }
    }

    /**
     * Behaves like ConfirmClickListener; it is the activity's onClick, not this class, that
     * chooses to finish for the cancel view.
     */
    static class CancelClickListener extends DebouncingOnClickListener {
      final ScanWiFiLoginActivity$$ViewBinder binder;
      final ScanWiFiLoginActivity activity;

      CancelClickListener(
              ScanWiFiLoginActivity$$ViewBinder binder
      , ScanWiFiLoginActivity activity) {
        this.binder = binder;
        this.activity = activity;
      }

      @Override
      public void doClick(View view) {
        this.activity.onClick(view);
      }
    }
}
