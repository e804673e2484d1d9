// Stand-in for the Youzan SDK's com.youzan.sdk.util.CookieHelper (not served by any registry):
// moves the Youzan login cookies between an HTTP answer and the WebView cookie store.
package com.youzan.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.youzan.sdk.http.constants.ApiEndpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CookieHelper {

    private static final String USER_ID_COOKIE = "youzan_user_id";

    private CookieHelper() {
    }

    private static String cookieUrl() {
        Uri uri = Uri.parse(ApiEndpoints.USER_INDEX_URL);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static List<String> parseCookies(Map<String, List<String>> headers) {
        List<String> cookies = new ArrayList<String>();
        if (headers == null) {
            return cookies;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && "Set-Cookie".equalsIgnoreCase(header.getKey())
                    && header.getValue() != null) {
                cookies.addAll(header.getValue());
            }
        }
        return cookies;
    }

    public static List<String> buildUserCookie(String youzanUserId) {
        return Collections.singletonList(USER_ID_COOKIE + "=" + youzanUserId + "; path=/");
    }

    public static void setCookies(Context context, List<String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        String url = cookieUrl();
        for (String cookie : cookies) {
            manager.setCookie(url, cookie);
        }
        manager.flush();
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public static void clearAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
