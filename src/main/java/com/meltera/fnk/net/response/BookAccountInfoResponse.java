package com.meltera.fnk.net.response;

/**
 * The account saved on a bookmark: info is NameAndPsw JSON, AES-encrypted with the user's secret
 * (LoginResponse.getNewSecret).
 */
public class BookAccountInfoResponse extends BaseResponse {
    private String info;

    public String getInfo() {
        return info;
    }
}
