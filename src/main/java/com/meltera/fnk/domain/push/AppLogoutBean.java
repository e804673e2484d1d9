package com.meltera.fnk.domain.push;

/** Decrypted details of the logout and password-changed pushes (1000, 1001, 1107): whose session on which device. */
public class AppLogoutBean {
    private String userUuid;
    private String deviceId;

    public String getUserUuid() {
        return userUuid;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
