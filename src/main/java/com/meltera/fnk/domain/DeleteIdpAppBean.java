package com.meltera.fnk.domain;

/** Body of the delete-IDP-app call: which account's codes this device no longer shows. */
public class DeleteIdpAppBean {
    public String applicationId;
    public String username;
    public String deviceId;

    public DeleteIdpAppBean(String applicationId, String username, String deviceId) {
        this.applicationId = applicationId;
        this.username = username;
        this.deviceId = deviceId;
    }
}
