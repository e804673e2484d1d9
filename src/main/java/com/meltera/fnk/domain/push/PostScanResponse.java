package com.meltera.fnk.domain.push;

/** Answer of the scan-to-login call: its own envelope, a code (0 = ok) and a message. */
public class PostScanResponse {
    public int code;
    public String message;
}
