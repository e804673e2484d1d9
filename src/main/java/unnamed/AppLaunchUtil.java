package unnamed;

import android.app.Activity;

/** Remembers which screen is the app's main screen (set by every BaseActivity). */
public class AppLaunchUtil {

    private static Class<? extends Activity> mainActivity;

    public static void setMainActivity(Activity activity, Class<? extends Activity> main) {
        mainActivity = main;
    }
}
