// Stand-in for the ETAS IFAA SDK's com.esandinfo.etas.IfaaBaseInfo (fingerprint SDK, not served): what one IFAA
// register / authenticate / deregister call carries (app, user, gateway URL, auth type) and the device
// authenticator it runs on.
package com.esandinfo.etas;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class IfaaBaseInfo {
    public enum IFAAAuthTypeEnum {
        AUTHTYPE_FINGERPRINT(1);

        private final int value;

        IFAAAuthTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final String SDK_VERSION = "1.0";

    private final Context context;
    private final String appId;
    private final String userName;
    private final String serverUrl;
    private final IFAAAuthTypeEnum authType;

    public IfaaBaseInfo(Context context, String appId, String userName, String serverUrl, IFAAAuthTypeEnum authType) {
        this.context = context;
        this.appId = appId;
        this.userName = userName;
        this.serverUrl = serverUrl;
        this.authType = authType;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getHeaderAppId() {
        return appId;
    }

    /** The device's id towards the gateway. */
    public String getClientId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public IFAAAuthTypeEnum getAuthType() {
        return authType;
    }

    public Map<String, String> getAuthParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("authType", String.valueOf(authType.getValue()));
        return params;
    }

    public IfaaAuthenticator getAuthenticator() {
        return IfaaAuthenticator.get(context, authType);
    }
}
