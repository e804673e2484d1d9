package com.meltera.fnk.domain;

import java.io.Serializable;

/**
 * A company application granted to the user (the server's app list, AppsListResponse.applicationList):
 * web apps open in IDPWebAppActivity with the access token, native apps through AppLinkLauncher.
 */
public class IDPApp implements Serializable {
    public String applicationUuid;
    public String name;
    public String logoUrl;
    public String startUrl;
    public String androidAppId;
    public String androidPackageName;
    public String startupClassName;
    public boolean nativeApp;
    public boolean oidcNativeApp;
    public boolean supportSSO;
    public String[] supportDeviceTypes = new String[0];
    public String downloadAppUrl;
    /** when the app was granted to the user, in milliseconds */
    public long authorizedTime;
}
