package unnamed;

import android.content.Context;

/**
 * Remembers the app version whose guide pages were last shown (GuideActivity writes it when the user
 * leaves the guide; IDPMainActivity hands it to VersionChangeUtils.checkLoginState).
 */
public class SplashPrefs {

    private static final String PREFS_NAME = "splash";
    private static final String GUIDE_PAGE_KEY = "guide_page_version";

    public static int getGuidePageUpdate(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(GUIDE_PAGE_KEY, 0);
    }

    public static void setGuidePageUpdate(Context context, int versionCode) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(GUIDE_PAGE_KEY, versionCode).apply();
    }
}
