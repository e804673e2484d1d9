package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.application.MelteRaApplication;

public class DeviceInfo {

    public static String getDeviceIdentifier() {
        TelephonyManager tm = (TelephonyManager) MelteRaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getPushChannel() {
        VpnManager vpnManager = VpnManager.getInstance(MelteRaApplication.getInstance());
        // With the VPN on (and no SPG gateway) a fixed intranet marker replaces the push registration id
        if (vpnManager.isEnabledVPN() && !"SPG".equals(EnterpriseConfig.getGatewayType(MelteRaApplication.getInstance()))) {
            return "neiwang";
        } else {
            return JPushInterface.getRegistrationID(MelteRaApplication.getInstance());
        }
    }

    public static String getDeviceModel(){
        return android.os.Build.MODEL;
    }
}
