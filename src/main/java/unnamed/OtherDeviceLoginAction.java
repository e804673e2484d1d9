/*
 * Handles another device's login authorization. execute posts an other_device_login_action intent
 * through LocalBroadcastManager on the application context, so only receivers registered in this
 * app get it. The context argument is not used for sending, and the intent carries no extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.OtherDeviceLoginData;

/**
 * 功能: 消息接收-->其他设备授权请求推送消息
 */
public class OtherDeviceLoginAction implements PushAction{

    private OtherDeviceLoginData data;//其他设备需要的数据

    public OtherDeviceLoginAction(OtherDeviceLoginData data){
        this.data = data;
    }
    @Override
    public void execute(Context context) {
        if ("SPG".equals(EnterpriseConfig.getVpnVendor(MelteRaApplication.getAppContext())) && SpUtils.getBoolean(MelteRaApplication.getAppContext(),"SPG_Cert_Status")) {
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("other_device_login_action"));
        } else {
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("other_device_login_action"));
        }
    }
}
