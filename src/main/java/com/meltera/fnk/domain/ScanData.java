package com.meltera.fnk.domain;

import java.io.Serializable;

/** The company a device is bound to: the decrypted info of a bind QR code or of a company download. */
public class ScanData implements Serializable {
    public String enterpriseHost;
    public String enterpriseFullName;
    public String enterpriseShortName;
    public String enterprisePhone;
    public String logoUrl;
    public String appKey;
    public String appSecret;
    public String enterpriseId;
    /** USER_PASSWORD, USER_SMS or U_SMS */
    public String loginType;
    public String pkiCode;

    @Override
    public String toString() {
        return "ScanData{enterpriseHost='" + enterpriseHost + "', enterpriseFullName='" + enterpriseFullName
                + "', enterpriseShortName='" + enterpriseShortName + "', enterpriseId='" + enterpriseId
                + "', loginType='" + loginType + "'}";
    }
}
