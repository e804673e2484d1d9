package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WiFi portal login parameters handed over by the deep link (NoticeListActivity) until
 * WiFiConnectActivity posts them.
 */
public class WiFiConnectHelper {

    private static final String PREFS = "wifi_login_sp";

    public static void saveParams(Context context, Map<String, String> params) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    public static Map<String, String> getWifiParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }
}
