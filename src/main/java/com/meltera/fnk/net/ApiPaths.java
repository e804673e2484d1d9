package com.meltera.fnk.net;

/**
 * Paths of the IDP server calls that sit behind ApiUrls / ServerConfig (the original NetService).
 * The real paths are not in the tree; these are chosen once here and used both by ApiUrls and by the
 * server stand-in in stubs/.
 */
public final class ApiPaths {
    private ApiPaths() {
    }

    // company, enterprise
    public static final String COMPANY_PROFILE = "/api/public/enterprise/profile";
    public static final String ENTERPRISE_SETTING = "/api/enterprise/mobile/setting_info";
    public static final String QR_CODE_DATA = "/api/public/view/otp/qr_code_data";
    // login, tokens, devices
    public static final String LOGIN = "/public/mobile/login";
    public static final String SEND_CODE = "/public/mobile/send_code";
    public static final String CHECK_CODE = "/public/mobile/check_code";
    public static final String DEVICE_AUTH = "/public/mobile/device_authorization/";
    public static final String REFRESH_TOKEN = "/public/mobile/refresh_token";
    public static final String LOGOUT = "/api/enterprise/mobile/logout";
    public static final String ATTACH_DEVICE = "/api/enterprise/mobile/attach_device";
    // push confirmation, scan login
    public static final String AUTH_2FACTOR = "/api/enterprise/mobile/auth_2factor/verify";
    public static final String DEVICE_AUTHORIZATION = "/api/enterprise/mobile/device_authorization/confirm";
    public static final String PUSH_CONFIRM = "/api/enterprise/mobile/idp_app/push_confirm";
    public static final String SCAN_LOGIN = "/api/enterprise/mobile/scan_login";
    public static final String QR_LOGIN = "/api/enterprise/mobile/qr_login";
    public static final String QR_SIGN_LOGIN = "/mobile/qr_sign_login";
    // OTP
    public static final String IDP_APP_LIST = "/api/enterprise/mobile/idp_app/list/";
    public static final String IDP_APP_DELETE = "/api/enterprise/mobile/idp_app/delete";
    public static final String NETWORK_OTP = "/api/enterprise/mobile/network_app/add";
    public static final String NETWORK_APPS = "/api/enterprise/mobile/network_app/list";
    public static final String NETWORK_APP_DELETE = "/api/enterprise/mobile/network_app/delete/";
    // apps, bookmarks, notices
    public static final String APPS_LIST = "/api/enterprise/mobile/apps";
    public static final String APP_ACCOUNTS = "/accounts";
    public static final String BOOKMARKS = "/api/enterprise/mobile/bookmarks";
    public static final String NOTICES = "/api/enterprise/mobile/announcements";
    public static final String NOTICE_CLEAR = "/api/enterprise/mobile/announcements/clear";
    public static final String NOTICE_DETAIL = "/api/enterprise/mobile/announcements/read/";
    // version, feedback, invites, passwords, re-authentication
    public static final String CHECK_VERSION = "/public/mobile/check_version";
    public static final String SERVER_VERSION = "/public/version";
    public static final String ADVICE = "/api/enterprise/mobile/advice";
    public static final String INVITE_VERIFY = "/public/mobile/invite/verify";
    public static final String INVITE_REGISTER = "/public/mobile/invite/register";
    public static final String INVITE_EMAIL = "/api/enterprise/mobile/invite/email";
    public static final String INVITE_QRCODE = "/api/enterprise/mobile/invite/qr_code";
    public static final String FORGET_PSW_CODE = "/public/mobile/password/forget_code";
    public static final String VERIFY_CODE = "/public/mobile/password/verify_code";
    public static final String RESET_PASSWORD = "/public/mobile/password/reset";
    public static final String MODIFY_PASSWORD = "/api/enterprise/mobile/password/modify";
    public static final String SMS_SEND_CODE = "/api/enterprise/mobile/sms/send_code";
    public static final String SMS_VERIFY_CODE = "/api/enterprise/mobile/sms/verify_code";
    public static final String AUTHENTICATE = "/api/enterprise/mobile/authenticate";
    // face service
    public static final String FACE_PERSON = "/face/person/";
    public static final String FACE_CREATE = "/face/person/create";
    public static final String FACE_DELETE = "/face/person/delete/";
    public static final String FACE_VERIFY = "/face/verify";
    public static final String FACE_DETECT = "/face/detect";
}
