package com.meltera.fnk.domain;

import com.meltera.fnk.net.response.BaseResponse;

/**
 * Answer of the invitation registration: on errorNumber 0 the bound company, as a bind QR code carries it
 * (info encrypted under the key that authKey names).
 */
public class InviteRegisterResponse extends BaseResponse {
    public String authKey;
    public String info;
}
