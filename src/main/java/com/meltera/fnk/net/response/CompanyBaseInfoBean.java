package com.meltera.fnk.net.response;

import java.io.Serializable;

/** The company's public profile: name, logo, contract state. */
public class CompanyBaseInfoBean implements Serializable {
    private int errorNumber;
    private String[] errors;
    private String enterpriseName;
    private String logoUrl;
    private String email;
    private String expiredDate;
    private boolean expired;
    private boolean showPKIMobile;
    private String status;

    public int getErrorNumber() {
        return errorNumber;
    }

    public String[] getErrors() {
        return errors;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isShowPKIMobile() {
        return showPKIMobile;
    }

    public String getStatus() {
        return status;
    }
}
