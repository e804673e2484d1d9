/*
 * Maps each PATH constant to an absolute file path for the given context, mostly inside the app's
 * files directory.
 */
package com.brabevia.sdk;

import android.content.Context;

public class Settings {

    public enum PATH {
        P_SSL_CONF,
        P_SSL_TUNNEL,
        P_SSL_POLICY,

        P_SSL_PROP,
        P_SSL_PID,
        P_APPS_FILE,

        P_PROXY_LOG,

        P_STUN_SDK_INI,
    }

    /**
     * For example, P_SSL_TUNNEL with a files dir of /data/x/files gives
     * /data/x/files/SSL2.conf.tunnel. Only P_STUN_SDK_INI is built from the app data dir instead.
     * A null path throws NullPointerException from the switch, and a constant added without a case
     * returns null.
     */
    public static String getFilePath(PATH path, Context context) {
        switch (path) {
            case P_SSL_CONF:
                return context.getFilesDir().getAbsolutePath() + "/SSL2.conf";
            case P_SSL_TUNNEL:
                return context.getFilesDir().getAbsolutePath() + "/SSL2.conf.tunnel";
            case P_SSL_POLICY:
                return context.getFilesDir().getAbsolutePath() + "/SSL2.conf.policy";
            case P_SSL_PROP:
                return context.getFilesDir().getAbsolutePath() + "/SSL2.conf.properties";
            case P_SSL_PID:
                return context.getFilesDir().getAbsolutePath() + "/brabevia.pid";
            case P_APPS_FILE:
                return context.getFilesDir().getAbsolutePath() + "/apps";

            case P_PROXY_LOG:
                return context.getFilesDir().getAbsolutePath() + "/proxy_log.txt";

            case P_STUN_SDK_INI:
                return context.getApplicationInfo().dataDir + "/assets/stunsdk.ini";

            default:
                return null;
        }
    }
}
