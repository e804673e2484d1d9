package com.meltera.fnk.activity.vpn;

import android.view.View;

import butterknife.ButterKnife;

public class GeErVPNActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GeErVPNActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296655, "field 'topBar'");
    target.topBar = finder.castView(view, 2131296655, "field 'topBar'");
    view = finder.findRequiredView(source, 2131296425, "field 'etCertificatePsw'");
    target.etCertificatePsw = finder.castView(view, 2131296425, "field 'etCertificatePsw'");
    view = finder.findRequiredView(source, 2131297038, "field 'tvVpnIsOpen'");
    target.tvVpnIsOpen = finder.castView(view, 2131297038, "field 'tvVpnIsOpen'");
    view = finder.findRequiredView(source, 2131296785, "field 'butScanDownloadCert'");
    target.butScanDownloadCert = finder.castView(view, 2131296785, "field 'butScanDownloadCert'");
    view = finder.findRequiredView(source, 2131296954, "field 'tvGetVpnInfo'");
    target.tvGetVpnInfo = finder.castView(view, 2131296954, "field 'tvGetVpnInfo'");
    view = finder.findRequiredView(source, 2131297071, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, 2131297071, "field 'vsLoading'");
  }

  @Override
  public void unbind(T target) {
    target.topBar = null;
    target.etCertificatePsw = null;
    target.tvVpnIsOpen = null;
    target.butScanDownloadCert = null;
    target.tvGetVpnInfo = null;
    target.vsLoading = null;
  }
}
