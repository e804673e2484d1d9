/*
 * Standalone response that does not extend BaseResponse. It holds a host URL, an error number and
 * message as strings, an rpToken and a list of accounts, each reached through a getter and setter.
 */
package com.meltera.fnk.net.response;

import java.util.ArrayList;

public class NativeOIDCAccountResponse {
    private String hostUrl;
    /**
     * A String here, unlike BaseResponse's int errorNumber, so checks on it need string
     * comparison.
     */
    private String errorNumber;
    private String errorMessage;
    private String rpToken;
    private ArrayList<NativeOIDCAccountBean> accounts;

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber = errorNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRpToken() {
        return rpToken;
    }

    public void setRpToken(String rpToken) {
        this.rpToken = rpToken;
    }

    public ArrayList<NativeOIDCAccountBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<NativeOIDCAccountBean> accounts) {
        this.accounts = accounts;
    }
}
