package com.meltera.fnk.domain;

/**
 * Body of the password re-check before a security setting changes (api.md G16): the user's password,
 * AES-ECB encrypted with the native key (JzytJin.keyFromJNI), Base64.
 */
public class AuthenticateBean {
    private String password;

    public AuthenticateBean(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "AuthenticateBean{password='" + password + "'}";
    }
}
