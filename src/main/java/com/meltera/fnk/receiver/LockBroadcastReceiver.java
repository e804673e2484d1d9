package com.meltera.fnk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.application.MelteRaApplication;

import unnamed.LockUtils;
import unnamed.LoginStateUtil;

/** "android.intent.action.LOCK": the signed-in user must unlock again with the lock they chose. */
public class LockBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_LOCK = "android.intent.action.LOCK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_LOCK.equals(intent.getAction()) || !LoginStateUtil.isLogin(context)) {
            return;
        }
        Activity activity = MelteRaApplication.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            LockUtils.unlockByLockType(activity);
        }
    }
}
