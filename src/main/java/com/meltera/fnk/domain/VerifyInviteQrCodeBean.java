package com.meltera.fnk.domain;

/**
 * The decrypted invitation QR code: {"state","enterpriseUuid","creator","host"} (BindDeviceActivity,
 * AccountActivity); InviteRegisterActivity rebuilds it from its extras and keeps it in ScanKeyStore.
 */
public class VerifyInviteQrCodeBean {
    private String state;
    private String enterpriseUuid;
    private String creator;
    private String host;

    public VerifyInviteQrCodeBean() {
    }

    public VerifyInviteQrCodeBean(String state, String enterpriseUuid, String creator, String host) {
        this.state = state;
        this.enterpriseUuid = enterpriseUuid;
        this.creator = creator;
        this.host = host;
    }

    public String getState() {
        return state;
    }

    public String getEnterpriseUuid() {
        return enterpriseUuid;
    }

    public String getCreator() {
        return creator;
    }

    public String getHost() {
        return host;
    }
}
