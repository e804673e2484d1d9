package com.meltera.fnk.net.response;

/** An OIDC account of the user in a company app, with its id token. */
public class NativeOIDCAccountBean extends BaseAccountBean {
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
