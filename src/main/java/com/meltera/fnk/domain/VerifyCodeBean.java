/*
 * Groups eight strings: user and enterprise identifiers, an app key, three device fields, and a
 * code with its codeUuid. All eight must be supplied through the single constructor and can then
 * be read or replaced through getters and setters. toString renders every field.
 */
package com.meltera.fnk.domain;

public class VerifyCodeBean {

    private String           username;
    private String           enterpriseId;
    private String           appKey;
    //device's id
    private String           deviceId;

    //type of the mobile handset
    private String           mobileType;

    private String           simId;

    //verification code
    private String           code;

    private String           codeUuid;

    /**
     * Builds one line holding all eight fields, each value wrapped in single quotes. String
     * concatenation turns a null field into the text null, so an unset username shows as
     * username='null' rather than being left out.
     */
    @Override
    public String toString() {
        return "VerifyCodeBean{" + "username='" + username + '\'' + ", enterpriseId='" + enterpriseId + '\'' + ", appKey='"
               + appKey + '\'' + ", deviceId='" + deviceId + '\'' + ", mobileType='" + mobileType + '\'' + ", simId='"
               + simId + '\'' + ", code='" + code + '\'' + ", codeUuid='" + codeUuid + '\'' + '}';
    }

    /**
     * There is no no-argument constructor, so every instance starts from all eight values. All
     * parameters are String and positional, in the order username, enterpriseId, appKey, deviceId,
     * mobileType, simId, code, codeUuid. Passing them in another order still compiles but puts
     * values in the wrong fields.
     */
    public VerifyCodeBean(String username, String enterpriseId, String appKey, String deviceId, String mobileType, String simId,
                          String code, String codeUuid) {
        this.username = username;
        this.enterpriseId = enterpriseId;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.mobileType = mobileType;
        this.simId = simId;
        this.code = code;
        this.codeUuid = codeUuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeUuid() {
        return codeUuid;
    }

    public void setCodeUuid(String codeUuid) {
        this.codeUuid = codeUuid;
    }
}
