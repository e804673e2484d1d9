/*
 * Response with the common error fields plus an enterpriseId string.
 */
package com.meltera.fnk.net.response;

public class VerifyInviteQrCodeResponse extends BaseResponse {
    public String enterpriseId;
}
