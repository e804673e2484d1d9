/*
 * Response with the common error fields plus one Token detail.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.Token;

public class TokenResponse extends BaseResponse {

    public Token detail;

}
