package com.meltera.fnk.otputils;

/** A one-time code could not be computed from its source (no secret, or a secret that is not Base32). */
public class OtpSourceException extends Exception {
    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
