/*
 * Connects GeErVPNActivity's six annotated view fields to views in its layout: bind looks each one
 * up by resource id through the ButterKnife finder, casts it and stores it on the target, and
 * unbind clears the same fields.
 */
package com.meltera.fnk.activity.vpn;

import com.meltera.fnk.R;
import android.view.View;

import butterknife.ButterKnife;

public class GeErVPNActivity$$ViewBinder<T extends com.meltera.fnk.activity.vpn.GeErVPNActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these views stops binding at that point; castView then converts the view to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.top_bar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.et_certificate_psw, "field 'etCertificatePsw'");
    target.etCertificatePsw = finder.castView(view, R.id.et_certificate_psw, "field 'etCertificatePsw'");
    view = finder.findRequiredView(source, R.id.tv_vpn_is_open, "field 'tvVpnIsOpen'");
    target.tvVpnIsOpen = finder.castView(view, R.id.tv_vpn_is_open, "field 'tvVpnIsOpen'");
    view = finder.findRequiredView(source, R.id.but_scan_download_cert, "field 'butScanDownloadCert'");
    target.butScanDownloadCert = finder.castView(view, R.id.but_scan_download_cert, "field 'butScanDownloadCert'");
    view = finder.findRequiredView(source, R.id.tv_get_vpn_info, "field 'tvGetVpnInfo'");
    target.tvGetVpnInfo = finder.castView(view, R.id.tv_get_vpn_info, "field 'tvGetVpnInfo'");
    view = finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = finder.castView(view, R.id.vs_loading, "field 'vsLoading'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind set, so the activity no longer holds references to these
    // views after unbinding.
    target.topBar = null;
    target.etCertificatePsw = null;
    target.tvVpnIsOpen = null;
    target.butScanDownloadCert = null;
    target.tvGetVpnInfo = null;
    target.vsLoading = null;
  }
}
