package com.meltera.fnk.constants;

/** Business error numbers (errorNumber) the app tells apart. */
public enum ErrorNumberConstants {
    Success(0),
    ParamError(400),
    AccountStopped(431),
    DeviceHasRegister(4143),
    DeviceNotBound(601),
    WaitingAuthorize(701),
    Unknown(-1);

    public final int errorNumber;

    ErrorNumberConstants(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public static ErrorNumberConstants valueOf(int errorNumber) {
        for (ErrorNumberConstants constant : values()) {
            if (constant.errorNumber == errorNumber) {
                return constant;
            }
        }
        return Unknown;
    }
}
