package com.meltera.fnk.net.response;

/** The account saved on a bookmark, as BookAccountInfoResponse.info decrypts to. */
public class NameAndPsw {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
