/*
 * Carries three values: a link, an enterprise name and an on/off flag for VPN. They can be set all
 * at once through the three-argument constructor or one by one through the setters.
 */
package com.meltera.fnk.domain;

public class VPNScanBean {

    //二维码链接
    private String  qrCodeLinkUrl;

    //企业名
    private String  enterpriseName;

    //企业是否开启VPN功能
    private boolean enabledVPN;

    /**
     * Leaves both strings null and enabledVPN false until the setters run.
     */
    public VPNScanBean() {
    }

    public VPNScanBean(String qrCodeLinkUrl, String enterpriseName, boolean enabledVPN) {
        this.qrCodeLinkUrl = qrCodeLinkUrl;
        this.enterpriseName = enterpriseName;
        this.enabledVPN = enabledVPN;
    }

    public String getQrCodeLinkUrl() {
        return qrCodeLinkUrl;
    }

    public void setQrCodeLinkUrl(String qrCodeLinkUrl) {
        this.qrCodeLinkUrl = qrCodeLinkUrl;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public boolean isEnabledVPN() {
        return enabledVPN;
    }

    public void setEnabledVPN(boolean enabledVPN) {
        this.enabledVPN = enabledVPN;
    }
}
