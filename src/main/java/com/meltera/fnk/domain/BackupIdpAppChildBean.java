package com.meltera.fnk.domain;

/** One company app account of the IDP-app list. */
public class BackupIdpAppChildBean {
    private String applicationName;
    private String username;
    private String otpSecret;
    private String applicationId;
    private String isInaccessible;
    private long send_time;

    public String getApplicationName() {
        return applicationName;
    }

    public String getUsername() {
        return username;
    }

    public String getOtpSecret() {
        return otpSecret;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getIsInaccessible() {
        return isInaccessible;
    }

    public long getSend_time() {
        return send_time;
    }
}
