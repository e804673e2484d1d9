package com.meltera.fnk.domain;

/** Decrypted info of a one-time web login QR code. */
public class OneTimeLoginCode {
    public String oneTimeLoginCode;
}
