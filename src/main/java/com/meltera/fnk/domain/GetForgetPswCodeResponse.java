package com.meltera.fnk.domain;

import com.meltera.fnk.net.response.BaseResponse;

/** Answer to the forgotten-password SMS code request: the id of the code sent, used by the check and the reset. */
public class GetForgetPswCodeResponse extends BaseResponse {
    private String codeUuid;

    public String getCodeUuid() {
        return codeUuid;
    }
}
