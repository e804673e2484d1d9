package com.meltera.fnk.domain;

/** One trusted device of the user, as ConfidenceDeviceResponse lists them. */
public class ConfidenceDevice {
    public String deviceId;
    public String deviceName;
}
