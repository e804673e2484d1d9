/*
 * A serializable pair of strings, authKey and details, that forms the data of AppBasePushMessage.
 * Both must be given to the only constructor and can be replaced later through the setters.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class AppBasePushData implements Serializable {
    private String authKey;
    private String details;

    public AppBasePushData(String authKey, String details) {
        this.authKey = authKey;
        this.details = details;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
