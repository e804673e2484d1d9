package com.meltera.fnk.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.domain.push.PushBaseMessage;
import com.meltera.fnk.service.PushMessageHandleService;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import unnamed.GsonUtils;
import unnamed.LogUtil;
import unnamed.SpUtils;

/**
 * Receives the JPush custom messages ({"action": n, "data": {...}}). With the app in front and no lock screen
 * up, the message goes straight to PushMessageHandleService. Otherwise it is kept in push_show_table with the
 * time it came and a notification is shown; the screen that comes up next (the main screen, or the lock
 * screen once unlocked) hands it on if it is not older than 30 s.
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MyPushMessageReceiver";
    /** the notification every screen cancels when it takes the kept push */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        LogUtil.info(TAG, "custom message: " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isInFront(context) && !BaseSecurityActivity.isActive) {
            PushMessageHandleService.start(context, message);
        } else {
            keep(context, message);
        }
    }

    /** keeps the message until a screen comes up (see the class comment) and tells the user */
    private void keep(Context context, String message) {
        PushBaseMessage base = GsonUtils.fromJson(message, PushBaseMessage.class);
        PushInfo info = new PushInfo();
        info.setType(base == null ? 0 : base.action);
        info.setMessage(message);
        info.setRead(0);
        info.setDatetime(String.valueOf(System.currentTimeMillis()));
        new UserLoginAndLockManager(context).savePushInfo(info);
        SpUtils.saveBoolean(context, "isNotification", true);

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push_notification_icon)
                .setContentTitle(context.getString(R.string.push_notification_title))
                .setContentText(context.getString(R.string.push_notification_text))
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** whether the app's process is the one the user sees */
    private static boolean isInFront(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The identity check asked for before a kept push is answered was cancelled: the kept push is dropped. */
    public void onCancel() {
        dropKeptPush(MelteRaApplication.getAppContext());
    }

    /** as onCancel, for the security options whose verification screen was left */
    public void onVerifyCancel() {
        dropKeptPush(MelteRaApplication.getAppContext());
    }

    private static void dropKeptPush(Context context) {
        new UserLoginAndLockManager(context).markAllPushRead();
        SpUtils.saveBoolean(context, "isNotification", false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
