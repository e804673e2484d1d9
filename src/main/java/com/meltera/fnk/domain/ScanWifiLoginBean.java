package com.meltera.fnk.domain;

import java.io.Serializable;

// WiFi登录二维码内容
public class ScanWifiLoginBean implements Serializable {
    private String type;
    private String wifiApplicationUuid;
    private String code;

    public String getType() {
        return type;
    }

    public String getWifiApplicationUuid() {
        return wifiApplicationUuid;
    }

    public String getCode() {
        return code;
    }
}
