/*
 * Holds a single idpVersion string. It does not extend BaseResponse, so it has no error fields,
 * and it can only be built with that one value.
 */
package com.meltera.fnk.net.response;

public class ServerVersionResponse {

    public ServerVersionResponse(String idpVersion) {
        this.idpVersion = idpVersion;
    }

    private String idpVersion;

    public String getIdpVersion() {
        return idpVersion;
    }

    public void setIdpVersion(String idpVersion) {
        this.idpVersion = idpVersion;
    }

}
