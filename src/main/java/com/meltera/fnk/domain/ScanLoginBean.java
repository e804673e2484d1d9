package com.meltera.fnk.domain;

/** Decrypted info of a scan-to-login QR code: the web page's login code and state. */
public class ScanLoginBean {
    private String code;
    private String state;

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
