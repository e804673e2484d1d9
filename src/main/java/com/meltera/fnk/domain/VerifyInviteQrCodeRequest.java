/*
 * Holds six strings: state, enterpriseUuid, creator and the device fields mobileType, deviceId and
 * simId. They are set together by the only constructor and read or changed afterwards through
 * getters and setters.
 */
package com.meltera.fnk.domain;

public class VerifyInviteQrCodeRequest {

    private String state;
    private String enterpriseUuid;
    private String creator;
    private String mobileType;
    //device's id
    private String deviceId;

    private String simId;

    /**
     * Lists the six fields in declaration order, each quoted, so a null field prints as 'null'
     * instead of being dropped.
     */
    @Override
    public String toString() {
        return "VerifyInviteQrCodeRequest{" + "state='" + state + '\'' + ", enterpriseUuid='" + enterpriseUuid + '\'' + ", creator='"
               + creator + '\'' + ", mobileType='" + mobileType + '\'' + ", deviceId='" + deviceId + '\'' + ", simId='" + simId
               + '\'' + '}';
    }

    /**
     * All six parameters are String and positional, in the order state, enterpriseUuid, creator,
     * mobileType, deviceId, simId. Here mobileType comes before deviceId, whereas VerifyCodeBean
     * puts deviceId first. Swapped arguments compile but fill the wrong fields.
     */
    public VerifyInviteQrCodeRequest(String state, String enterpriseUuid, String creator, String mobileType, String deviceId,
                                     String simId) {
        this.state = state;
        this.enterpriseUuid = enterpriseUuid;
        this.creator = creator;
        this.mobileType = mobileType;
        this.deviceId = deviceId;
        this.simId = simId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEnterpriseUuid() {
        return enterpriseUuid;
    }

    public void setEnterpriseUuid(String enterpriseUuid) {
        this.enterpriseUuid = enterpriseUuid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }
}
