package unnamed;

import android.app.Activity;

import com.meltera.fnk.application.MelteRaApplication;

/**
 * When the app went away: a screen that pauses records the time ("unlock_time", the start of the time away
 * that BaseActivity.onResume measures against the five-minute lock), and a screen that stops can tell
 * whether the app went to the background (no other screen of the app came in front and it is not closing).
 */
public class AppStatusUtil {

    public static void recordPause(Activity activity) {
        AppConfig.saveLong(activity, "unlock_time", System.currentTimeMillis());
    }

    public static boolean isSwitchToBackground(Activity activity) {
        if (activity.isFinishing()) {
            return false;
        }
        MelteRaApplication app = MelteRaApplication.getInstance();
        return app == null || app.getCurrentActivity() == activity;
    }
}
