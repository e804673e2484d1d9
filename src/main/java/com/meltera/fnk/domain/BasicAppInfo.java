package com.meltera.fnk.domain;

import java.io.Serializable;

/** Login information of a web app (AppLoginInfoResponse.detail). */
public class BasicAppInfo implements Serializable {
    public String applicationUuid;
    public String username;
    public String password;
    public String startUrl;
}
