package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.application.MelteRaApplication;

import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceIdentifier() {
        TelephonyManager tm = (TelephonyManager) MelteRaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Reports the intranet marker instead of a push id. The "SPG".equals order means a null vendor
     * falls through to the VPN test rather than throwing.
     */
    public static String getPushChannel() {
        com.meltera.fnk.domain.VPNScanBean vpnManager = VpnManager.loadScanResult(MelteRaApplication.getInstance());
        // With the VPN on (and no SPG gateway) a fixed intranet marker replaces the push registration id
        if (vpnManager.isEnabledVPN() && !"SPG".equals(EnterpriseConfig.getVpnVendor(MelteRaApplication.getInstance()))) {
            return "neiwang";
        } else {
            return JPushInterface.getRegistrationID(MelteRaApplication.getInstance());
        }
    }

    public static String getDeviceModel(){
        return android.os.Build.MODEL;
    }

    /** the id the server knows this device by: the Android id, else a random id kept in preferences */
    public static String getDeviceId() {
        Context context = MelteRaApplication.getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback id is made once and stored, so it stays the same across restarts until app
        // data is cleared. A UUID is 36 characters with four dashes, which leaves 32 hex
        // characters.
        SharedPreferences sp = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Same value as getDeviceId.
     */
    public static String current() {
        return getDeviceId();
    }

    /** the push registration id (or the intranet marker), see getPushChannel */
    public static String getPushId() {
        return getPushChannel();
    }

    /**
     * getPushId, getRegistrationId and getPushToken all return getPushChannel.
     */
    public static String getRegistrationId() {
        return getPushChannel();
    }

    public static String getPushToken() {
        return getPushChannel();
    }

    /**
     * Same value as getDeviceModel.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** the Android API level */
    public static String getApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
