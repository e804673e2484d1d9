package com.meltera.fnk.domain;

/** Body of bind_pki_device: the device a PKCS#12 certificate is issued to. */
public class P12Bean {
    public String deviceName;
    public String pushId;
    public String mobileType;
    public String username;
    /** the user id, AES-ECB encrypted with the native key */
    public String userId;
    public String simId;
    public String enterpriseId;
    public String pkiCode;
    public String macAddress;

    public P12Bean(String deviceName, String pushId, String mobileType, String username, String userId,
                   String simId, String enterpriseId, String pkiCode, String macAddress) {
        this.deviceName = deviceName;
        this.pushId = pushId;
        this.mobileType = mobileType;
        this.username = username;
        this.userId = userId;
        this.simId = simId;
        this.enterpriseId = enterpriseId;
        this.pkiCode = pkiCode;
        this.macAddress = macAddress;
    }
}
