package com.meltera.fnk.domain;

// 下载VPN证书的请求体
public class CertDownloadBean {
    private String deviceId;
    private String deviceModel;
    private String deviceType;
    private String pushId;
    private String imsi;
    private String username;
    private String otpCode;

    public CertDownloadBean(String deviceId, String deviceModel, String deviceType, String pushId,
                            String imsi, String username, String otpCode) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.pushId = pushId;
        this.imsi = imsi;
        this.username = username;
        this.otpCode = otpCode;
    }
}
