package com.meltera.fnk.domain;

/** Body of the add-network-OTP call: a third-party account and its otpauth:// text. */
public class AddNetWorkOtp {
    public String networkOtpUsername;
    public String networkName;
    public String networkSecret;
    public String qrCodeStr;

    public AddNetWorkOtp(String networkOtpUsername, String networkName, String networkSecret, String qrCodeStr) {
        this.networkOtpUsername = networkOtpUsername;
        this.networkName = networkName;
        this.networkSecret = networkSecret;
        this.qrCodeStr = qrCodeStr;
    }
}
