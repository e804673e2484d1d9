package com.meltera.fnk.domain;

import java.io.Serializable;

/** A token the server hands out for an app (TokenResponse.detail). */
public class Token implements Serializable {
    public String token;
    public long expiresIn;
}
