package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (one preference file; SpUtils and SpUtil are the same store under other names).
 * Keys seen at the callers: islogin_status, WiFiLoginState, unlock_time, DemoLogin, SPG_Cert_Status, uuid,
 * is_geer_vpn, my_cert, token_time, isNotification, isEncryptData, forceApkVersion, ignoreApkVersion ...
 */
public class AppConfig {

    public static final String PREFS_NAME = "config";

    /** Set once the data of an older version has been cleaned (VersionChangeUtils.cleanCertAndOpenMain). */
    public static final String cleanAllOldDataKey = "cleanAllOldDataKey";

    /** Gesture tries a user has before the lock falls back to the password. */
    public static final String defaultGestureErrorNumber = "5";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    public static boolean getBooleanFlag(Context context, String key) {
        return getBoolean(context, key);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getGestureErrorNumber(Context context) {
        return prefs(context).getString("gesture_error_number", defaultGestureErrorNumber);
    }

    public static void saveGestureErrorNumber(Context context, String number) {
        saveString(context, "gesture_error_number", number);
    }

    public static void saveFacetId(Context context, String facetId) {
        saveString(context, "facetId", facetId);
    }

    /** Key algorithm of the installed user certificate (PfxFileUtils). */
    public static void saveCertifyType(Context context, String type) {
        saveString(context, "certify_type", type);
    }

    /** Whether the company shows PKI mobile login (company info). */
    public static void saveShowCertifyType(Context context, boolean show) {
        saveBoolean(context, "show_certify_type", show);
    }

    /** Android app id of the company app to open once the app list is loaded. */
    public static String getStoreAndroidAppId(Context context) {
        return getString(context, "store_android_app_id");
    }
}
