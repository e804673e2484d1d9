package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The preference file behind {@link AppConfig}, for screens that listen to its changes. */
public class ConfigPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
