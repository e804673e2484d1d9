package com.meltera.fnk.domain;

import com.meltera.fnk.net.response.BaseResponse;

/** Answer to an SMS code request: the masked phone number the code went to. */
public class GetVerifyCodeBean extends BaseResponse {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
