package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.net.ApiPaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URL table of the IDP server (the original NetService): fields and getters are recomputed from the
 * current base URL, which callers set with {@link #setBaseUrl} (or {@link #setDemoMode}).
 * ServerConfig is the same class under another name.
 */
public class ApiUrls {

    /** enterprise host as bound (http_sp), without the trailing '/' */
    public static String baseUrl;
    public static String host;
    public static String serverUrl;
    public static String demoUrl = "https://demo.example";
    public static boolean demoMode;

    public static final String INVITE_VERIFY_PATH = ApiPaths.INVITE_VERIFY;
    public static final String VERIFY_INVITE_PATH = ApiPaths.INVITE_VERIFY;
    public static final String QR_SIGN_LOGIN_PATH = ApiPaths.QR_SIGN_LOGIN;
    public static final String resetPasswordPath = ApiPaths.RESET_PASSWORD;
    public static final String modifyPasswordPath = ApiPaths.MODIFY_PASSWORD;
    public static final int inviteEmailMethod = Request.Method.POST;

    public static String loginUrl;
    public static String LOGIN_URL;
    public static String LOGOUT_URL;
    public static String logoutUrl;
    public static String deviceAuthUrl;
    public static String deviceAuthorizationUrl;
    public static String ADVICE_URL;
    public static String ATTACH_DEVICE_URL;
    public static String AUTH_2FACTOR_CONFIRM;
    public static String AUTH_2_FACTOR_VERIFY;
    public static String QR_LOGIN_URL;
    public static String detectUrl;

    static {
        Context context = MelteRaApplication.getAppContext();
        if (context != null) {
            baseUrl = HttpUrlPrefs.getHttpUrl(context);
        }
        refresh();
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        refresh();
    }

    public static void setDemoMode(Context context, boolean demo) {
        demoMode = demo;
        refresh();
    }

    /** the base every path is appended to: the demo host in demo mode, else the bound host */
    public static String base() {
        String url = demoMode ? demoUrl : baseUrl;
        if (TextUtils.isEmpty(url) && !demoMode && MelteRaApplication.getAppContext() != null) {
            url = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext());
        }
        if (url == null) {
            return "";
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static void refresh() {
        String base = base();
        serverUrl = base;
        loginUrl = base + ApiPaths.LOGIN;
        LOGIN_URL = loginUrl;
        LOGOUT_URL = base + ApiPaths.LOGOUT;
        logoutUrl = LOGOUT_URL;
        deviceAuthUrl = base + ApiPaths.DEVICE_AUTH;
        deviceAuthorizationUrl = base + ApiPaths.DEVICE_AUTHORIZATION;
        ADVICE_URL = base + ApiPaths.ADVICE;
        ATTACH_DEVICE_URL = base + ApiPaths.ATTACH_DEVICE;
        AUTH_2FACTOR_CONFIRM = base + ApiPaths.AUTH_2FACTOR;
        AUTH_2_FACTOR_VERIFY = base + ApiPaths.AUTH_2FACTOR;
        QR_LOGIN_URL = base + ApiPaths.QR_LOGIN;
        detectUrl = base + ApiPaths.FACE_DETECT;
    }

    // ---- urls
    public static String getLoginUrl() { return base() + ApiPaths.LOGIN; }
    public static String buildLoginUrl(String suffix) { return base() + ApiPaths.LOGIN + suffix; }
    public static String buildCheckUrl() { return base() + ApiPaths.CHECK_CODE; }
    public static String buildVerifyCodeUrl() { return base() + ApiPaths.SEND_CODE; }
    public static String getRefreshTokenUrl() { return base() + ApiPaths.REFRESH_TOKEN; }
    public static String noticeUrl() { return base() + ApiPaths.COMPANY_PROFILE + "?enterpriseId="; }
    public static String enterpriseSettingInfoUrl() { return base() + ApiPaths.ENTERPRISE_SETTING; }
    public static String checkVersionUrl() { return base() + ApiPaths.CHECK_VERSION; }
    public static String getCheckVersionUrl() { return checkVersionUrl(); }
    public static String getServerVersionUrl() { return base() + ApiPaths.SERVER_VERSION; }
    public static String getAppsListUrl() { return base() + ApiPaths.APPS_LIST; }
    public static String accountUrl(String appUrl) { return base() + ApiPaths.APPS_LIST + ApiPaths.APP_ACCOUNTS + "?startUrl=" + encode(appUrl); }
    public static String getBookmarkUrl() { return base() + ApiPaths.BOOKMARKS; }
    public static String getNoticeUrl() { return base() + ApiPaths.NOTICES; }
    public static String getNoticeListUrl() { return base() + ApiPaths.NOTICES; }
    public static String getClearNoticesUrl() { return base() + ApiPaths.NOTICE_CLEAR; }
    public static String getDetailUrl(String uuid) { return base() + ApiPaths.NOTICE_DETAIL + uuid; }
    public static String getPushConfirmUrl() { return base() + ApiPaths.PUSH_CONFIRM; }
    public static String getScanLoginUrl() { return base() + ApiPaths.SCAN_LOGIN; }
    public static String scanLoginUrl() { return getScanLoginUrl(); }
    public static String getIdpAppListUrl() { return base() + ApiPaths.IDP_APP_LIST; }
    public static String getDeleteIdpAppUrl() { return base() + ApiPaths.IDP_APP_DELETE; }
    public static String getNetworkOtpUrl() { return base() + ApiPaths.NETWORK_OTP; }
    public static String getAddNetworkOtpUrl() { return getNetworkOtpUrl(); }
    public static String getNetworkAppsUrl() { return base() + ApiPaths.NETWORK_APPS; }
    public static String getDeleteNetworkAppUrl() { return base() + ApiPaths.NETWORK_APP_DELETE; }
    public static String inviteRegisterUrl(String inviteHost) { return trim(inviteHost) + ApiPaths.INVITE_REGISTER; }
    public static String inviteEmailUrl() { return base() + ApiPaths.INVITE_EMAIL; }
    public static String qrcodeUrl() { return base() + ApiPaths.INVITE_QRCODE; }
    public static String getForgetPswCodeUrl() { return base() + ApiPaths.FORGET_PSW_CODE; }
    public static String getVerifyCodeUrl() { return base() + ApiPaths.VERIFY_CODE; }
    public static String getSendCodeUrl() { return base() + ApiPaths.SMS_SEND_CODE; }
    public static String getSmsVerifyCodeUrl() { return base() + ApiPaths.SMS_VERIFY_CODE; }
    public static String getAuthenticateUrl() { return base() + ApiPaths.AUTHENTICATE; }
    public static String getAuthUrl() { return getAuthenticateUrl(); }
    public static String getGestureAuthUrl() { return getAuthenticateUrl(); }
    public static String getUnlockUrl() { return getAuthenticateUrl(); }
    public static String getPersonUrl(String personId) { return base() + ApiPaths.FACE_PERSON + personId; }
    public static String createPersonUrl(String personName, List<String> faceIds) {
        return base() + ApiPaths.FACE_CREATE + "?person_name=" + encode(personName) + "&face_ids=" + encode(TextUtils.join(",", faceIds));
    }
    public static String deleteFaceUrl(String personName) { return base() + ApiPaths.FACE_DELETE + personName; }
    public static String getDeleteFaceUrl(String personId) { return deleteFaceUrl(personId); }
    public static String verifyFaceUrl(String personName, String faceId) {
        return base() + ApiPaths.FACE_VERIFY + "?person_name=" + encode(personName) + "&face_id=" + encode(faceId);
    }

    // ---- headers
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        Context context = MelteRaApplication.getAppContext();
        String token = context == null ? null : AccessTokenDto.getAccessTokenDto(context).accessToken;
        headers.put("Authorization", "bearer " + token);
        return headers;
    }
    public static Map<String, String> requestHeaders() { return getHeaders(); }
    public static Map<String, String> tokenHeaders() { return getHeaders(); }
    public static Map<String, String> getAuthHeaders() { return getHeaders(); }
    public static Map<String, String> getRequestParams() { return getHeaders(); }
    public static Map<String, String> getBookmarkParams() { return getHeaders(); }
    public static Map<String, String> getRequestBody() { return getHeaders(); }
    public static Map<String, String> buildAuthParams() { return getHeaders(); }
    public static Map<String, String> logoutUrl() { return getHeaders(); }

    /** headers of the calls made before any login (company download): no token */
    public static Map<String, String> getCompanyUrl() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
    public static Map<String, String> getApiUrl() { return getCompanyUrl(); }

    public static Map<String, String> accountHeaders(String username, String password) {
        Map<String, String> headers = new HashMap<>();
        String pair = username + ":" + password;
        headers.put("Authorization", "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP));
        return headers;
    }

    // ---- params
    public static Map<String, String> buildLoginParams(String username, String password, String enterpriseId) {
        Map<String, String> params = deviceParams();
        params.put("username", username);
        params.put("password", password);
        params.put("enterpriseId", enterpriseId);
        Context context = MelteRaApplication.getAppContext();
        params.put("appKey", ScanKeyStore.getScanAppKey(context));
        params.put("appSecret", ScanKeyStore.getScanAppSecret(context));
        return params;
    }
    public static Map<String, String> buildLoginBody(String username, String password, String enterpriseId) {
        return buildLoginParams(username, password, enterpriseId);
    }
    public static Map<String, String> buildDemoLoginParams() {
        Map<String, String> params = deviceParams();
        params.put("demo", "true");
        return params;
    }
    public static Map<String, String> buildVerifyCodeParams(String username, String enterpriseId) {
        Map<String, String> params = deviceParams();
        params.put("username", username);
        params.put("enterpriseId", enterpriseId);
        Context context = MelteRaApplication.getAppContext();
        params.put("appKey", ScanKeyStore.getScanAppKey(context));
        params.put("appSecret", ScanKeyStore.getScanAppSecret(context));
        return params;
    }
    public static Map<String, String> getCodeParams(String phone, String enterpriseId) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("enterpriseId", enterpriseId);
        return params;
    }
    public static Map<String, String> getVerifyParams(String phone, String code, String enterpriseId) {
        Map<String, String> params = getCodeParams(phone, enterpriseId);
        params.put("code", code);
        return params;
    }
    public static Map<String, String> getVerifyParams(String verifyCode, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("verifyCode", verifyCode);
        params.put("result", result);
        return params;
    }
    public static Map<String, String> buildAuth2FactorParams(String verifyCode, String result) {
        return getVerifyParams(verifyCode, result);
    }
    public static Map<String, String> getDeviceAuthorizationParams(String deviceAuthorizationUuid, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceAuthorizationUuid", deviceAuthorizationUuid);
        params.put("result", result);
        return params;
    }
    public static Map<String, String> enterpriseParams(String enterpriseId) {
        Map<String, String> params = new HashMap<>();
        params.put("enterpriseId", enterpriseId);
        return params;
    }
    public static Map<String, String> logoutParams(String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        return params;
    }
    public static Map<String, String> getRequestBody(String deviceId) { return logoutParams(deviceId); }
    public static Map<String, String> attachDeviceParams(String pushId) {
        Map<String, String> params = deviceParams();
        params.put("pushId", pushId);
        return params;
    }
    public static Map<String, String> qrLoginParams(String qrContent) {
        Map<String, String> params = new HashMap<>();
        params.put("qrContent", qrContent);
        return params;
    }
    public static Map<String, String> qrSignLoginParams(String qrContent, String signature, String otp, String username) {
        Map<String, String> params = qrLoginParams(qrContent);
        if (signature != null) params.put("signature", signature);
        if (otp != null) params.put("otp", otp);
        params.put("username", username);
        return params;
    }

    // ---- json bodies
    public static String inviteEmailBody(String email, String message) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("message", message);
        return new Gson().toJson(body);
    }
    public static String buildDetectBody(String base64Image) {
        Map<String, String> body = new HashMap<>();
        body.put("img", base64Image);
        return new Gson().toJson(body);
    }

    private static Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceInfo.getDeviceId());
        params.put("pushId", DeviceInfo.getPushId());
        params.put("deviceName", DeviceInfo.getDeviceName());
        params.put("mobileType", "ANDROID");
        return params;
    }

    private static String trim(String url) {
        if (url == null) return "";
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
