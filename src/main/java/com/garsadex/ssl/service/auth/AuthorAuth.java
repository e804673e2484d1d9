/*
 * Runs the device authorization exchange. It builds a plist request holding the mobile id,
 * authorization rank, user name, device name and a random code, encrypts it through the native
 * manager and posts it with key version 2. doRequestAuth posts to the auth endpoint during login,
 * and timerCheck posts to the check endpoint for periodic checks. Replies are decrypted and parsed
 * by parseAuthInfoResult, which passes the returned random code and rank to
 * AuthorManager.doParamCheck and stores the result in AuthorManager. formatAuthorReqXml records
 * the random and rank it sends in the shared check info, so a request is always formatted before
 * its reply is checked.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.ssl.common.DeviceIDManger;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.logger.Log;
import com.garsadex.ssl.service.utils.xml.XmlReader;

import java.util.HashMap;
import java.util.Map;

public final class AuthorAuth extends Authentication
{
    /**
     * Endpoint path for the periodic check made by timerCheck.
     */
    public static final String AUTHOR_CHECK_URL = "/por/check_emm.csp";

    /**
     * Endpoint path used by doRequestAuth during login.
     */
    public static final String AUTH_URL = "/por/emm_auth.csp";

    public static final String KEY_VER = "2";

    public static final String TAG = "AuthorizationAuth";

    /**
     * Plist template that String.format fills in this order: mobile id, rank, user name, device
     * name, random code; the two %d slots take ints.
     */
    private static final String AUTHOR_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<plist version=\"1.0\">\n"
            + "<dict>\n"
            + "<key>mobileid</key>\n"
            + "<string>%s</string>\n"
            + "<key>auth_rank</key>\n"
            + "<integer>%d</integer>\n"
            + "<key>user_name</key>\n"
            + "<string>%s</string>\n"
            + "<key>dev_name</key>\n"
            + "<string>%s</string>\n"
            + "<key>random</key>\n"
            + "<integer>%d</integer>\n" + "</dict></plist>";

    /**
     * <p>
     * 重写父类
     * </p>
     * 
     * @param data
     *            url
     * @return 返回请求结果
     */
    @Override
    protected String doRequestAuth(String data, final Bundle extra)
    {
        // The endpoint is the base URL passed in as data, plus the fixed auth path and the suffix
        // from getUrlSuffix.
        String actionUrl = data + AUTH_URL + getUrlSuffix();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_ver", KEY_VER);

        String reqxml = formatAuthorReqXml();
        // The plaintext plist is encrypted natively and sent as the auth_info field.
        params.put("auth_info",
                AuthNativesManager.getInstance().nEncryptoData(reqxml));

        String authorCipher = SystemConfiguration.getInstance()
                .getAuthCipher();
        // A network failure is logged and yields null instead of an exception; on success the
        // reply is returned as received, still encrypted.
        try {
            return AuthNativesManager.getInstance().nRequetAuthorCheck(
                    actionUrl, params, "POST", authorCipher);
        } catch (Exception e) {
            Log.warn(TAG, "Network exception.", e);
        }
        return null;
    }

    public AuthorManager.AuthorResult timerCheck()
    {
        // Uses the stored base URL from getBaseUrl instead of a caller-supplied one.
        String actionUrl = getBaseUrl() + AUTHOR_CHECK_URL + getUrlSuffix();

        Map<String, String> params = new HashMap<String, String>();
        params.put("key_ver", KEY_VER);

        String reqxml = formatAuthorReqXml();
        params.put("auth_info",
                AuthNativesManager.getInstance().nEncryptoData(reqxml));

        String authorCipher = SystemConfiguration.getInstance()
                .getAuthCipher();
        String data = null;
        try {
            data = AuthNativesManager.getInstance().nRequetAuthorCheck(
                    actionUrl, params, "POST", authorCipher);
        } catch (Exception e) {
            Log.warn(TAG, "Network exception.", e);
            // A network failure maps to ret -4 with interval and rank -1, and this result is not
            // stored in AuthorManager.
            return new AuthorManager.AuthorResult(-4, -1, -1);
        }

        // The whole reply is decrypted before parsing; parseAuthInfoResult also records the result
        // in AuthorManager.
        return parseAuthInfoResult(AuthNativesManager.getInstance()
                .nDecryptoData(data));
    }

    @Override
    protected void parseSubResult(String result)
    {
        // Reads the Auth dict from the login reply; a missing map or any parse error is only
        // logged, leaving mResult and mMessage unchanged.
        try {
            Map<String, Object> resultMap = XmlReader.parse(result);
            checkNullThrow(resultMap);
            Map<String, Object> authMap = (Map<String, Object>) resultMap
                    .get("Auth");
            checkNullThrow(authMap);
            String authInfo = (String) authMap.get("AuthInfo");
            // An empty or missing AuthInfo is parsed as an empty string instead of being
            // decrypted.
            authInfo = TextUtils.isEmpty(authInfo) ? ""
                    : AuthNativesManager.getInstance().nDecryptoData(authInfo);

            AuthorManager.AuthorResult authRet = parseAuthInfoResult(authInfo);
            // Any negative authorization code overrides the login outcome: mResult becomes 0 and
            // the message is AuthorManager's error text for that code.
            if (authRet.mRet < 0) {
                this.mResult = 0;
                this.mMessage = AuthorManager.getInstance()
                        .getAuthorErrorString(authRet.mRet);
            }
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
        }
    }

    public AuthorManager.AuthorResult parseAuthInfoResult(String result)
    {
        // Defaults that remain when parsing stops early: interval and rank stay -1 and random
        // stays 0.
        int ret;
        int interval = -1;
        int rank = -1;
        int random = 0;
        try {
            Map<String, Object> resultMap = XmlReader.parse(result);
            checkNullThrow(resultMap);
            Map<String, Object> authMap = (Map<String, Object>) resultMap
                    .get("auth");
            checkNullThrow(authMap);
            // Each field arrives as a string; a missing key or non-numeric text throws and sends
            // control to the catch, which sets ret to -3.
            ret = Integer.parseInt((String) authMap.get("ret"));
            interval = Integer.parseInt((String) authMap.get("interval"));
            rank = Integer.parseInt((String) authMap.get("rank"));
            random = Integer.parseInt((String) authMap.get("random"));
            // The server code and the returned random and rank go through doParamCheck, and its
            // result replaces ret.
            ret = AuthorManager.getInstance().doParamCheck(
                    new AuthorManager.ParamCheck(random, rank), ret);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
            // Fields parsed before the failure keep their values; for example, a bad random value
            // still reports the parsed interval and rank, with ret -3.
            ret = -3;
        }
        AuthorManager.AuthorResult authResult = new AuthorManager.AuthorResult(
                ret, interval, rank);

        // Both success and failure results are stored as the current authorization result.
        AuthorManager.getInstance().setAuthorizationResult(authResult);

        return authResult;
    }

    private String formatAuthorReqXml()
    {
        String mobileId = DeviceIDManger.getInstance().getMobileId();
        int rank = AuthorManager.getInstance().getAuthorRank();
        String userName = AuthorManager.getInstance().mAuthorUserName;
        String name = DeviceIDManger.getInstance().getDeviceName();
        int random = DeviceIDManger.getInstance().getRandCode();
        // A missing user name is sent as an empty string, so the template never prints null.
        if (userName == null) {
            userName = "";
        }

        // Records the random and rank being sent in the shared check info before the request
        // leaves.
        AuthorManager.getInstance().mParamCheck.setCheckInfo(random, rank);

        String formatStr = String.format(AUTHOR_REQ_XML, mobileId, rank,
                userName, name, random);
        return formatStr;
    }

    private void checkNullThrow(Object object) throws ObjectNullException
    {
        if (null == object) {
            throw new ObjectNullException();
        }
    }

    /**
     * Signals a missing map from XmlReader, so the callers' catch blocks treat it like any other
     * parse error.
     */
    static class ObjectNullException extends Exception
    {

    }

    public AuthorAuth()
    {
        super(10);
    }
}
