package com.meltera.fnk.net.response;

/** Answer of a company download: the company info, encrypted under the key named by authKey. */
public class QRResponse extends BaseResponse {
    private String authKey;
    private String info;

    public String getAuthKey() {
        return authKey;
    }

    public String getInfo() {
        return info;
    }
}
