/*
 * A single process-wide instance holds the Youzan app credentials, the union app name and key, and
 * the login flag. init first normalizes the union name and derives unionKey from it through
 * UnionHelper, then reads YZ_APP_ID and YZ_APP_SECRET from the application's manifest meta-data.
 * UserRegistrar reads and writes loggedIn on this same instance.
 */
package com.youzan.sdk.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.youzan.sdk.util.UnionHelper;

//app配置单例对象
public final class AppConfig {

    private static final String UNION_PREFIX = "kdtUnion_";
    private static final String APP_ID_KEY = "YZ_APP_ID";
    private static final String APP_SECRET_KEY = "YZ_APP_SECRET";

    public String appId;
    public String appSecret;
    public String unionAppName;
    public String unionKey;

    private static AppConfig instance;
    public boolean loggedIn;

    /**
     * Until init runs, appId, appSecret and both union fields stay null, because the constructor
     * sets nothing.
     */
    public void init(Context ctx, String unionAppName, boolean usePrefix) {
        setUnionName(ctx, unionAppName, usePrefix);
        loadMetaData(ctx);
    }

    private void setUnionName(Context ctx, String unionAppName, boolean usePrefix) {
        if (unionAppName != null) {
            // The prefix check ignores case, so "KDTUNION_shop" is kept as is while "shop" becomes
            // "kdtUnion_shop".
            if (usePrefix && !unionAppName.toLowerCase().startsWith(UNION_PREFIX.toLowerCase())) {
                this.unionAppName = UNION_PREFIX + unionAppName;
            } else {
                this.unionAppName = unionAppName;
            }
            // A null name leaves both union fields unchanged.
            unionKey = UnionHelper.buildUnionKey(ctx, this.unionAppName);
        }
    }

    private boolean loadMetaData(Context ctx) {
        boolean result = false;
        try {
            final ApplicationInfo app = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            // Missing meta-data is treated as an empty bundle, so both keys read back as null
            // instead of throwing.
            Bundle bundle = app.metaData != null ? app.metaData : new Bundle();

            appId = bundle.getString(APP_ID_KEY);
            appSecret = bundle.getString(APP_SECRET_KEY);

            // Both fields are assigned either way, but they are trimmed and reported as loaded
            // only when both keys exist.
            if (appId != null && appSecret != null) {
                result = true;
                appId = appId.trim();
                appSecret = appSecret.trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("YzSDK", "Cannot find YouZan APP_ID & APP_SECRET");
        }
        return result;
    }

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (null == instance) instance = new AppConfig();
        return instance;
    }
}
