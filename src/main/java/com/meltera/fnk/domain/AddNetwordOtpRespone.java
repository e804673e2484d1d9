package com.meltera.fnk.domain;

import com.meltera.fnk.net.response.BaseResponse;

/** Answer of the add-network-OTP call: the account as the server stored it. */
public class AddNetwordOtpRespone extends BaseResponse {
    private String networkName;
    private String networkOtpUsername;
    private String networkSecret;
    private String qrCodeStr;
    private String createTime;
    private String uuid;

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkOtpUsername() {
        return networkOtpUsername;
    }

    public String getNetworkSecret() {
        return networkSecret;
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
}
