package com.meltera.fnk.otputils;

/** The time the one-time codes are computed for (the device clock). */
public class TotpClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
