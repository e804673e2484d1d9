package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

public class HttpUrlPrefs {

    public static String getHttpUrl(Context context) {
        return context.getSharedPreferences("http_url_sp", Context.MODE_MULTI_PROCESS).
                getString("http_sp", "");
    }

    public static void setHttpUrl(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("http_url_sp", Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(MelteRaApplication.getContext(), context.getString(R.string.http_filed_string));
        } else {
            String httpUrl = KoalVpnUtils.proxyIfEnabled(context, url);
            //向SharedPreferences当中写入键值对
            preferences.edit().putString("http_sp", httpUrl).apply();
        }
    }

    public static String getHttpBaseUrl(Context context) {
        return context.getSharedPreferences("http_url_sp", Context.MODE_MULTI_PROCESS).
                getString("http_base_sp", "");
    }

    public static void setHttpBaseUrl(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("http_url_sp", Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(MelteRaApplication.getContext(), context.getString(R.string.http_filed_string));
        } else {
            //向SharedPreferences当中写入键值对
            String httpUrl = KoalVpnUtils.proxyIfEnabled(context, url);
            preferences.edit().putString("http_base_sp", httpUrl).apply();
        }
    }
}
