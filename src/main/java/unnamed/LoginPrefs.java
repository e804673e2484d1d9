/*
 * Static helpers for the fingerprint feature. They keep boolean login and logout flags and a lock
 * key in a private preferences file, hold one cached FingerprintManager, and map platform help and
 * error codes to toasts. Each getter returns false when its key has never been written. Each
 * setter uses apply, so a new value is visible in this process at once and is written to disk
 * later.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class LoginPrefs {
    /**
     * These strings are the stored file and key names, so renaming one leaves values saved under
     * the old name unreadable.
     */
    private static String PREFS_NAME = "FINGER_PRINT_SP";
    private static String LOCK_KEY_NAME = "FINGER_PRINT_LOCK_KEY";
    private static String LOGIN_KEY_NAME = "FINGER_PRINT_LOGIN_KEY";
    private static String LOCK_SUCCESS_KEY_NAME = "FINGER_PRINT_LOCK_IS_SUCCESS_KEY";
    private static String IS_LOGIN_KEY = "IS_LOGIN";
    private static String IS_LOGOUT_KEY = "IS_LOGOUT";
    /**
     * Cached for the whole process, so the Context passed on the first call decides which service
     * instance is kept.
     */
    private static FingerprintManager fingerprintManager;


    public static boolean isLogin(Context context) {

        // MODE_PRIVATE keeps the file private to this app, and a missing key reads as false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IS_LOGIN_KEY, false);

    }

    public static void setLogin(Context context, boolean value) {

        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // process killed right afterwards may lose the change.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_LOGIN_KEY, value).apply();

    }


    public static FingerprintManager getFingerprintManager(Context context) {


        // Lazy initialisation: once the field is set, later calls ignore their context argument.
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) context.getSystemService(context.FINGERPRINT_SERVICE);

        }

        return fingerprintManager;

    }

    public static void resetLockKey(Context context) {

        // Stores an explicit false instead of removing the key.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOCK_KEY_NAME, false).apply();

    }

    public static void showHelpToast(int helpCode, Context context) {
        // Only the six acquisition codes below show a toast; any other helpCode does nothing.
        // Several codes share one message: for example FINGERPRINT_ACQUIRED_TOO_SLOW and
        // FINGERPRINT_ACQUIRED_GOOD both show fingerprint_public_identification_failed, and
        // FINGERPRINT_ACQUIRED_TOO_FAST shows fingerprint_identification_not_support.
        switch (helpCode) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
                ToastUtils.showToastRes(context, R.string.fingerprint_public_identification_failed);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_dirty);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                ToastUtils.showToastRes(context, R.string.fingerprint_public_identification_failed);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                ToastUtils.showToastRes(context, R.string.fingerprint_public_identification_failed);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                ToastUtils.showToastRes(context, R.string.fingerprint_public_identification_failed);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_not_support);
                break;

        }
    }

    public static void showErrorToast(int errorCode, Context context) {
        // Only the codes listed below have an effect. FINGERPRINT_ERROR_CANCELED is logged without
        // a toast, and any other errorCode does nothing.
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE://硬件不可用，请稍后再试
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_hw_unavailable);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS://无法识别指纹，请稍后再试
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_removed);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT://指纹识别超时，请稍后再试
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_timeout);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE://指纹空间不足，请删除部分指纹后再试
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_nospace);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                AppLogger.info("FingerPrintUtil", "设备被锁定，指纹识别器不能使用");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT://操作频繁，请稍后再试
                ToastUtils.showToastRes(context, R.string.fingerprint_identification_lock_out);
                break;

        }
    }

    public static boolean isLogout(Context context) {
        // Defaults to false when the flag has never been set.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IS_LOGOUT_KEY, false);

    }

    public static void setLogout(Context context, boolean value) {

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_LOGOUT_KEY, value).apply();
    }
}
