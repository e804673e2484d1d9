package com.meltera.fnk.domain;

/** Body of pki_login: the company keys, the signed id token and where the device is. */
public class P12LoginBean {
    public String appKey;
    public String appSecret;
    public String idToken;
    public String enterpriseId;
    public String macAddress;
    public String longitude;
    public String latitude;
    public String mobileType;

    public P12LoginBean(String appKey, String appSecret, String idToken, String enterpriseId, String macAddress,
                        String longitude, String latitude, String mobileType) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.idToken = idToken;
        this.enterpriseId = enterpriseId;
        this.macAddress = macAddress;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mobileType = mobileType;
    }
}
