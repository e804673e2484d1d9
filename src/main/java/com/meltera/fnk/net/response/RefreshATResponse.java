/*
 * Response carrying an AccessTokenDto through a getter and setter, plus the inherited error
 * fields.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.AccessTokenDto;

public class RefreshATResponse extends BaseResponse {
    private AccessTokenDto accessTokenDto;

    public AccessTokenDto getAccessTokenDto() {
        return accessTokenDto;
    }

    public void setAccessTokenDto(AccessTokenDto accessTokenDto) {
        this.accessTokenDto = accessTokenDto;
    }
}
