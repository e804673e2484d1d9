/*
 * Detects a change of the default locale between launches by storing a country-plus-language tag
 * in the default shared preferences. When the tag differs, it relaunches a given activity in a
 * fresh task and kills the process.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageChangeUtil {
    /**
     * 判断当前语言是否改变,如果改变重新启动activity
     */
    public static boolean restartIfLanguageChanged(Activity activity,Class<?>targetActivityClass) {
        Locale locale =  Locale.getDefault();

        if(locale == null)
            return false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastLanguage = prefs.getString("lastLanguage", "");
        // Country comes before language, so the US English locale yields "USen".
        String currentLanguage = getLocaleTag(locale);

        if(TextUtils.isEmpty(lastLanguage)) {
            // The first run only records the tag, so no restart happens until a later launch sees
            // a different one.
            prefs.edit().putString("lastLanguage", currentLanguage).commit();
            return false;
        }else if(lastLanguage.equals(currentLanguage)) {
            return false;
        }else {
            // commit writes synchronously, so the new tag is saved before restartApp kills the
            // process; an asynchronous apply could be lost.
            prefs.edit().putString("lastLanguage", currentLanguage).commit();
            restartApp(activity,targetActivityClass);
            return true;
        }
    }

    private static String getLocaleTag(Locale locale) {
        String localeTag = "";

        if(locale != null) {
            localeTag += locale.getCountry() + locale.getLanguage();
        }

        return localeTag;
    }

    /**
     * 重新启动activity
     */
    public static void restartApp(Activity activity,Class<?>targetActivityClass) {
        Intent intent = new Intent(activity,targetActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }
}
