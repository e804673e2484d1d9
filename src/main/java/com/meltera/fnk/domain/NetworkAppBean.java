package com.meltera.fnk.domain;

/** A third-party (network) TOTP account: from the server's list or the local cache. */
public class NetworkAppBean {
    private String networkName;
    private String networkOtpUsername;
    private String networkSecret;
    private String qrCodeStr;
    private String createTime;
    private String uuid;
    /** the countdown bar of the row, 0..1500 over one period */
    private int progress;

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkOtpUsername() {
        return networkOtpUsername;
    }

    public void setNetworkOtpUsername(String networkOtpUsername) {
        this.networkOtpUsername = networkOtpUsername;
    }

    public String getNetworkSecret() {
        return networkSecret;
    }

    public void setNetworkSecret(String networkSecret) {
        this.networkSecret = networkSecret;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
