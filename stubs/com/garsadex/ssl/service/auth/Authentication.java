// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.auth.Authentication (no registry serves
// the SDK): one authentication step against the VPN gateway. auth() sends the step's request
// (doRequestAuth) and reads the answer: no answer fails the step; an answer lets the step's own
// parseSubResult judge it.
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

import java.util.Locale;

public abstract class Authentication {

    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;

    protected final int mAuthType;
    protected int mResult;
    protected String mMessage;
    private String mBaseUrl;

    protected Authentication(int authType) {
        mAuthType = authType;
    }

    protected abstract String doRequestAuth(String baseUrl, Bundle extra);

    protected void parseSubResult(String result) {
    }

    public int auth(String baseUrl, Bundle extra) {
        mBaseUrl = baseUrl;
        String answer = doRequestAuth(baseUrl, extra);
        if (answer == null) {
            mResult = RESULT_FAIL;
            mMessage = "No answer from the VPN gateway.";
        } else {
            mResult = RESULT_SUCCESS;
            mMessage = "";
            parseSubResult(answer);
        }
        return mResult;
    }

    protected String getBaseUrl() {
        return mBaseUrl;
    }

    protected String getUrlSuffix() {
        return "?type=cs&dev=android&language=" + Locale.getDefault().toString();
    }
}
