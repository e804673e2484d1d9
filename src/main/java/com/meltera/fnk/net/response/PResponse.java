/*
 * Serializable pair of an auth key and an info string. LoginResponse holds one as its authKeyDto
 * field. Both values come from the constructor and can be replaced through setters.
 */
package com.meltera.fnk.net.response;

import java.io.Serializable;

public class PResponse implements Serializable{

    private String authKey;
    private String info;

    public PResponse(String authKey, String info) {
        this.authKey = authKey;
        this.info = info;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Produces, for example, PResponse{authKey='k', info='i'}, with both values in full and null
     * shown as null.
     */
    @Override
    public String toString() {
        return "PResponse{" +
                "authKey='" + authKey + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
