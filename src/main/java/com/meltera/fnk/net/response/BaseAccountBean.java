package com.meltera.fnk.net.response;

/** An account of the user in a company app. */
public class BaseAccountBean {
    private String username;
    private String accountUuid;

    public String getUsername() {
        return username;
    }

    public String getAccountUuid() {
        return accountUuid;
    }
}
