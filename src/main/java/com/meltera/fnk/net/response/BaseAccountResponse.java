package com.meltera.fnk.net.response;

/** Envelope of the app-account lists. */
public class BaseAccountResponse {
    private String hostUrl;
    private String errorNumber;
    private String errorMessage;

    public String getHostUrl() {
        return hostUrl;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
