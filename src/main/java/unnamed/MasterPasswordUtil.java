/*
 * Keeps the master password encrypted in the "master_password" preferences, using a cipher keyed
 * by SessionCleaner.getAndroidId. The plain text and the cipher are cached in static fields
 * guarded by one lock. Reads decrypt on first use and then serve the cache; writes encrypt and
 * store, or remove the entry for a null or empty password. An expiry time, also stored there, is
 * pushed forward by extendMasterPassword and set to never by cancelClearSchedule, which first
 * clears the password if the old time has passed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltera.fnk.domain.User;

/**
 * Master Password utility, cache, clear, etc.
 */
public class MasterPasswordUtil {

    private static Object lock = new Object();
    private static AesCipher masterCipher;
    private static AesCipher cachedCipher;
    private static String cachedPassword;
    private static long expireTime = 0;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("master_password", Context.MODE_PRIVATE);
    }

    public static AesCipher getCipher(Context context) {
        // If construction fails, the field stays null and the next call tries again.
        if (cachedCipher == null) {
            try {
                cachedCipher = new AesCipher(SessionCleaner.getAndroidId(context));
            } catch (Exception e) {
                Logger2.info("MasterPasswordUtil",e.getMessage());
            }
        }
        return cachedCipher;
    }

    /**
     * Both helpers use the given key instead of the cached cipher, and log and return null on any
     * failure.
     */
    public static String encryptPassword(String master, String secretKey) {
        String secrets = null;
        try {
            AesCipher cipher = new AesCipher(secretKey);
            secrets = cipher.encrypt(master);
        } catch (Exception e) {
            Logger2.info("MasterPasswordUtil",e.getMessage());
        }
        return secrets;
    }

    public static String decryptPassword(String encryptedMaster, String secretKey) {
        String password = null;
        try {
            AesCipher cipher = new AesCipher(secretKey);
            password = cipher.decrypt(encryptedMaster);
        } catch (Exception e) {
            Logger2.info("MasterPasswordUtil",e.getMessage());
        }
        return password;
    }

    /**
     * Returns true without reading anything when no master password is needed. Otherwise the
     * password counts as valid only if a non-empty one can be obtained.
     */
    public static boolean hasValidMasterPassword(Context context) {
        synchronized (lock) {
            if (!User.isNeedMaster(context)) {
                return true;
            } else {
                cachedPassword = getMasterPassword(context);
                return !TextUtils.isEmpty(cachedPassword);
            }
        }
    }

    public static void setMasterPassword(Context context, String password) {
        synchronized (lock) {
            cachedPassword = password;
            // Storing null removes the key, and the write is skipped when nothing was stored. The
            // cache keeps the given value, so a later getMasterPassword returns it without reading
            // storage unless it is null.
            if (TextUtils.isEmpty(password)) {
                SharedPreferences prefs = context.getSharedPreferences("master_password", Context.MODE_PRIVATE);
                String last = prefs.getString("masterPassword", null);
                if (!TextUtils.isEmpty(last))
                prefs.edit().putString("masterPassword", null).apply();
                masterCipher = null;
            } else {
                try {
                    // If getCipher returned null, this throws, the exception is logged and nothing
                    // is stored, while the cache still holds the new password.
                    String encryptedMaster = getCipher(context).encrypt(password);
                    context.getSharedPreferences("master_password", Context.MODE_PRIVATE)
                            .edit().putString("masterPassword", encryptedMaster).apply();
                    masterCipher = null;
                } catch (Exception e) {
                    Logger2.info("MasterPasswordUtil",e.getMessage());
                }
            }
        }
    }

    public static String getMasterPassword(Context context) {
        String password = null;
        synchronized (lock) {
            try {
                // Only a null cache triggers a read; any exception, including a failed decrypt,
                // clears the cache and yields null.
                if (cachedPassword == null) {
                    String encrypted = context.getSharedPreferences("master_password", Context.MODE_PRIVATE)
                            .getString("masterPassword", null);
                    password = getCipher(context).decrypt(encrypted);
                    cachedPassword = password;
                }
                return cachedPassword;
            } catch (Exception e) {
                cachedPassword = null;
                Logger2.info("MasterPasswordUtil",e.getMessage());
                return null;
            }
        }
    }

    private static boolean clearIfExpired(Context context) {
        synchronized (lock) {
            // The default expiry of Long.MAX_VALUE is never in the past, so nothing is cleared
            // until a time has been saved.
            if (loadExpireTime(context) < System.currentTimeMillis()) {
                clearMasterPassword(context);
                return true;
            } else {
                return false;
            }
        }
    }

    private static void saveExpireTime(Context context, long expireTime) {
        synchronized (lock) {
            context.getSharedPreferences("master_password", Context.MODE_PRIVATE)
                    .edit().putLong("mpTime", expireTime).apply();
            MasterPasswordUtil.expireTime = expireTime;
        }
    }

    private static long loadExpireTime(Context context) {
        // 0 means not loaded yet: the stored value is read once, then the field is used, and
        // saveExpireTime keeps the two in step.
        if (expireTime == 0) {
            expireTime = context.getSharedPreferences("master_password", Context.MODE_PRIVATE)
                    .getLong("mpTime", Long.MAX_VALUE);
        }
        return expireTime;
    }

    public static void clearMasterPassword(Context context) {
        setMasterPassword(context,null);
    }

    public static void extendMasterPassword(Context context) {
        if (!hasValidMasterPassword(context)) return;
        // With the default clear time of 8 hours, this sets expiry to now plus 28,800,000 ms.
        long survive = System.currentTimeMillis() + getClearTime(context);
        saveExpireTime(context, survive);
        Logger2.info("MasterPasswordUtil","master password survive time is:" + survive);
    }

    public static void cancelClearSchedule(Context context) {
        // Clearing first means a password whose time already ran out is dropped, not kept forever
        // by the new expiry.
        clearIfExpired(context);
        saveExpireTime(context, Long.MAX_VALUE);
        Logger2.info("MasterPasswordUtil","cancel clear master password");
    }

    // clear time in milliseconds
    public static long getClearTime(Context context) {
        return MasterPasswordUtil.getPrefs(context).getLong("clear_time",
                3600000L*8); // 8 hours
    }

}
