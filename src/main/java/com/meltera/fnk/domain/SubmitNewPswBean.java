package com.meltera.fnk.domain;

/** Body of the password reset after a verified SMS code. */
public class SubmitNewPswBean {
    private String username;
    private String enterpriseId;
    private String appKey;
    private String deviceId;
    private String mobileType;
    private String simId;
    private String codeUuid;
    private String password;
    private String confirmPassword;

    public SubmitNewPswBean(String username, String enterpriseId, String appKey, String deviceId, String mobileType,
                            String simId, String codeUuid, String password, String confirmPassword) {
        this.username = username;
        this.enterpriseId = enterpriseId;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.mobileType = mobileType;
        this.simId = simId;
        this.codeUuid = codeUuid;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public String toString() {
        return "SubmitNewPswBean{username='" + username + "', enterpriseId='" + enterpriseId + "', deviceId='" + deviceId
                + "', simId='" + simId + "', codeUuid='" + codeUuid + "'}";
    }
}
