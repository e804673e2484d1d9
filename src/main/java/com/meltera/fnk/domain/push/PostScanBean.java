/*
 * Holds a scanned code, a state value, device details and an approval flag. It has no getters or
 * setters, so its fields can be set only through the constructors.
 */
package com.meltera.fnk.domain.push;

public class PostScanBean {

    private String code;
    private String state;
    private String deviceId;
    private String simId;

    //type of the mobile handset
    private String mobileType;

    //true:request false:rejection
    private boolean approved;

    /**
     * This shorter form leaves approved false, which the field's comment reads as rejection.
     */
    public PostScanBean(String code, String state, String deviceId, String simId, String mobileType) {
        this.code = code;
        this.state = state;
        this.deviceId = deviceId;
        this.simId = simId;
        this.mobileType = mobileType;
    }

    public PostScanBean(String code, String state, String deviceId, String simId, String mobileType, boolean approved) {
        this.code = code;
        this.state = state;
        this.deviceId = deviceId;
        this.simId = simId;
        this.mobileType = mobileType;
        this.approved = approved;
    }


}
