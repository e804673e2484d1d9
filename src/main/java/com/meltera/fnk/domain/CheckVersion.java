package com.meltera.fnk.domain;

/** Body of the version check: the device (or API level) and the app's version name. */
public class CheckVersion {
    public String platform = "ANDROID";
    public String deviceInfo;
    public String version;

    public CheckVersion(String deviceInfo, String version) {
        this.deviceInfo = deviceInfo;
        this.version = version;
    }
}
