package com.meltera.fnk.domain;

/** A company (IDP) app account whose one-time codes this device shows (details of an add-app QR code, or a cached row). */
public class AddIdpAppBean {
    private String applicationId;
    private String name;
    private String username;
    private String otpSecret;
    private String isInaccessible;
    private long send_time;
    /** the countdown bar of the row, 0..1500 over one period */
    private int progress;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOtpSecret() {
        return otpSecret;
    }

    public void setOtpSecret(String otpSecret) {
        this.otpSecret = otpSecret;
    }

    public String getIsInaccessible() {
        return isInaccessible;
    }

    public void setIsInaccessible(String isInaccessible) {
        this.isInaccessible = isInaccessible;
    }

    public long getSend_time() {
        return send_time;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
