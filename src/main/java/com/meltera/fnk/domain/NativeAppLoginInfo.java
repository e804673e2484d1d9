package com.meltera.fnk.domain;

import java.io.Serializable;

/** Login information of a native app (NativeAppLoginInfoResponse.detail). */
public class NativeAppLoginInfo implements Serializable {
    public String applicationUuid;
    public String androidPackageName;
    public String nativeToken;
}
