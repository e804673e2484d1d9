package com.meltera.fnk.domain;

/**
 * Body of the invitation registration (InviteRegisterActivity.submitRegister): the invitation, the phone
 * (push id, IMSI) and the new account; the password is AES-encrypted with the app's native key.
 */
public class InviteRegisterBean {
    private String creator;
    private String enterpriseUuid;
    private String state;
    private String mobileType;
    private String deviceId;
    private String simId;
    private String email;
    private String username;
    private String password;
    private String phone;

    public InviteRegisterBean(String creator, String enterpriseUuid, String state, String mobileType, String deviceId,
                              String simId, String email, String username, String password, String phone) {
        this.creator = creator;
        this.enterpriseUuid = enterpriseUuid;
        this.state = state;
        this.mobileType = mobileType;
        this.deviceId = deviceId;
        this.simId = simId;
        this.email = email;
        this.username = username;
        this.password = password;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "InviteRegisterBean{creator='" + creator + "', enterpriseUuid='" + enterpriseUuid + "', state='" + state
                + "', mobileType='" + mobileType + "', deviceId='" + deviceId + "', email='" + email
                + "', username='" + username + "'}";
    }
}
