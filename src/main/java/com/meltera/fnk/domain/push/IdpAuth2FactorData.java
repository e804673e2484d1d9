/*
 * A serializable set of five strings (send_time, verifyCode, otpApplicationId, otpUsername,
 * userUuid) carried as the data of PushIdpAppBean. It is filled either by the full constructor or
 * by the setters after the empty one.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class IdpAuth2FactorData implements Serializable {
    private String send_time;
    private String verifyCode;
    private String otpApplicationId;
    private String otpUsername;
    private String userUuid;

    /**
     * Leaves all five fields null, so the setters are then the only way to fill them.
     */
    public IdpAuth2FactorData() {

    }


    /**
     * The parameters follow the field declaration order; since every one is a String, a swapped
     * pair compiles but fills the wrong fields.
     */
    public IdpAuth2FactorData(String send_time, String verifyCode, String otpApplicationId, String otpUsername, String userUuid) {
        this.send_time = send_time;
        this.verifyCode = verifyCode;
        this.otpApplicationId = otpApplicationId;
        this.otpUsername = otpUsername;
        this.userUuid = userUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOtpApplicationId() {
        return otpApplicationId;
    }

    public void setOtpApplicationId(String otpApplicationId) {
        this.otpApplicationId = otpApplicationId;
    }

    public String getOtpUsername() {
        return otpUsername;
    }

    public void setOtpUsername(String otpUsername) {
        this.otpUsername = otpUsername;
    }
}
