/*
 * Body shared by both registration requests and serialized to JSON with its field names as keys;
 * authType is written under the key auth-type instead of authType.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    private String userName;
    private String deviceId;
    @SerializedName("auth-type")
    private Integer authType;
    private String appIdHash;
    private String appId;
    private String authData;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAppIdHash(String appIdHash) {
        this.appIdHash = appIdHash;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }
}
