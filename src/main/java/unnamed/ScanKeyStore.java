package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltera.fnk.domain.ScanData;

/**
 * The bound company: what the bind QR code (or the invitation) gave the phone — app key and secret, login type,
 * PKI code, the company record — and whether a company is bound ("first scan" done).
 * AppPreferences is the same store under another name.
 */
public class ScanKeyStore {

    private static final String PREFS_NAME = "scan_key_sp";
    private static final String APP_KEY = "scan_app_key";
    private static final String APP_SECRET = "scan_app_secret";
    private static final String LOGIN_TYPE = "can_login_type";
    private static final String PKI_CODE = "scan_company_pki_code";
    private static final String COMPANY_INFO = "scan_company_info";
    private static final String FIRST_SCAN = "first_scan";
    private static final String ENTERPRISE_ID = "enterprise_id";
    private static final String INVITE_QR_CODE = "invite_qr_code";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static ScanData read(Context context, String key) {
        String json = get(context, key);
        ScanData data = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ScanData.class);
        return data == null ? new ScanData() : data;
    }

    public static String getScanAppKey(Context context) {
        return get(context, APP_KEY);
    }

    public static void setScanAppKey(Context context, String appKey) {
        put(context, APP_KEY, appKey);
    }

    public static void saveAppKey(Context context, String appKey) {
        setScanAppKey(context, appKey);
    }

    public static String getScanAppSecret(Context context) {
        return get(context, APP_SECRET);
    }

    public static void setScanAppSecret(Context context, String appSecret) {
        put(context, APP_SECRET, appSecret);
    }

    public static void saveAppSecret(Context context, String appSecret) {
        setScanAppSecret(context, appSecret);
    }

    /** The device is known to the company by the app key and secret it was bound with. */
    public static String getDeviceId(Context context) {
        return getScanAppKey(context);
    }

    public static String getDeviceSecret(Context context) {
        return getScanAppSecret(context);
    }

    /** USER_PASSWORD, USER_SMS, ... */
    public static String getCanLoginType(Context context) {
        return get(context, LOGIN_TYPE);
    }

    public static void setCanLoginType(Context context, String loginType) {
        put(context, LOGIN_TYPE, loginType);
    }

    public static void saveLoginType(Context context, String loginType) {
        setCanLoginType(context, loginType);
    }

    public static String getScanCompanyPkiCode(Context context) {
        return get(context, PKI_CODE);
    }

    public static void setScanCompanyPkiCode(Context context, String pkiCode) {
        put(context, PKI_CODE, pkiCode);
    }

    public static void savePkiCode(Context context, String pkiCode) {
        setScanCompanyPkiCode(context, pkiCode);
    }

    public static ScanData getScanCompanyInfo(Context context) {
        return read(context, COMPANY_INFO);
    }

    public static void saveScanCompanyInfo(Context context, ScanData scanData) {
        put(context, COMPANY_INFO, new Gson().toJson(scanData));
    }

    public static ScanData getEnterpriseInfo(Context context) {
        return getScanCompanyInfo(context);
    }

    public static ScanData getScanData(Context context) {
        return getScanCompanyInfo(context);
    }

    public static void saveScanData(Context context, ScanData scanData) {
        saveScanCompanyInfo(context, scanData);
    }

    public static void clearScanData(Context context) {
        prefs(context).edit().remove(COMPANY_INFO).apply();
    }

    public static boolean isFirstScan(Context context, boolean defValue) {
        return prefs(context).getBoolean(FIRST_SCAN, defValue);
    }

    public static void setFirstScan(Context context, boolean firstScan) {
        prefs(context).edit().putBoolean(FIRST_SCAN, firstScan).apply();
    }

    public static void setCompanyBound(Context context, boolean bound) {
        setFirstScan(context, bound);
    }

    public static String getCanEnterpriseId(Context context) {
        String enterpriseId = get(context, ENTERPRISE_ID);
        return TextUtils.isEmpty(enterpriseId) ? getScanCompanyInfo(context).enterpriseId : enterpriseId;
    }

    public static void saveEnterpriseId(Context context, String enterpriseId) {
        put(context, ENTERPRISE_ID, enterpriseId);
    }

    public static void saveInviteQrCode(Context context, com.meltera.fnk.domain.VerifyInviteQrCodeBean inviteQrCode) {
        put(context, INVITE_QR_CODE, new Gson().toJson(inviteQrCode));
    }
}
