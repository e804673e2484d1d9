/*
 * Handles a rejected request for another device to log in as the main device. execute logs a line
 * and posts an other_device_login_REJECT intent with no extras through LocalBroadcastManager on
 * the application context, for receivers inside the app.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltera.fnk.application.MelteRaApplication;

/**
 * 功能: 拒绝了其他设备做为主设备登录的请求
 */
public class OtherDeviceRejectAction implements PushAction{

    @Override
    public void execute(Context context) {
        AppLogger.info("TAG","execute");
        if ("SPG".equals(EnterpriseConfig.getVpnVendor(MelteRaApplication.getAppContext())) && SpUtils.getBoolean(MelteRaApplication.getAppContext(),"SPG_Cert_Status")) {
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("other_device_login_REJECT"));
        } else {
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("other_device_login_REJECT"));
        }
    }
}
