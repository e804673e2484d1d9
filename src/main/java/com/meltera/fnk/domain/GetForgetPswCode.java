package com.meltera.fnk.domain;

/** Body of the forgotten-password SMS code request (same names as {@link VerifyCodeBean}, without the code). */
public class GetForgetPswCode {
    private String username;
    private String enterpriseId;
    private String appKey;
    private String deviceId;
    private String mobileType;
    private String simId;

    public GetForgetPswCode(String username, String enterpriseId, String appKey, String deviceId, String mobileType,
                            String simId) {
        this.username = username;
        this.enterpriseId = enterpriseId;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.mobileType = mobileType;
        this.simId = simId;
    }
}
