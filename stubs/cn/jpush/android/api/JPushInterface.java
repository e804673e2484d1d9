/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served by any registry).
 * Only the members the app calls. There is no push cloud here: the "registration id" is a random id made once
 * per installation and kept in the app's own preferences, and stop/resume only record the state, per app,
 * so that isPushStopped answers what the app last asked for. Push messages reach the app in runs and tests
 * the way the missing JPush receiver would hand them on (PushMessageHandleService).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** Broadcast of a custom (pass-through) message to the app's receiver, the text under EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String STOPPED_KEY = "push_stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The id the push cloud would know this installation by (made on first use). */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(REGISTRATION_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(REGISTRATION_ID_KEY, id).commit();
        }
        return id;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(STOPPED_KEY, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(STOPPED_KEY, false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(STOPPED_KEY, false);
    }

    /** Statistics hooks of the SDK: nothing to count here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
