package com.meltera.fnk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppConfig;
import unnamed.LoginStateUtil;

/**
 * Screen off and the home key (system dialogs closed for "homekey") take the user away from the app:
 * the time away starts then, as it does when a screen pauses (AppStatusUtil.recordPause).
 */
public class SystemEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean away = Intent.ACTION_SCREEN_OFF.equals(action)
                || (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) && "homekey".equals(intent.getStringExtra("reason")));
        if (away && LoginStateUtil.isLogin(context)) {
            AppConfig.saveLong(context, "unlock_time", System.currentTimeMillis());
        }
    }
}
