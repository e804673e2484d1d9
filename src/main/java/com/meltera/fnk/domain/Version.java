/*
 * Describes one app release and keeps, in static state, the newest release known to the app.
 * storeNewVersion records a release newer than the installed build in both the static fields and a
 * private preferences file. The other static methods read that release back and fall back to the
 * installed build's values when nothing is stored. The statics serve as a process-wide cache in
 * front of the preferences file.
 */
package com.meltera.fnk.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltera.fnk.application.MelteRaApplication;

import unnamed.AppUtils;

public class Version {

    public int id;
    public String versionname;
    public int version;
    public String uuid;
    public int state;
    public String apkPath;
    public String description;

    /**
     * -1 marks the value as not yet loaded; any value of 0 or below makes getNewVersion reload it
     * from preferences.
     */
    private static int sNewVersion = -1;
    private static String sNewVersionName;
    private static final String VERSION_SP = "version";
    private static final String NEW_VERSION_NAME_KEY = "version_name";
    private static final String NEW_VERSION_KEY = "version_num";

    /**
     * Reads the stored number straight from preferences, bypassing the cache, and uses 0 when
     * nothing is stored. Example: stored 15 with installed 12 gives true; once the installed build
     * is 15, 15 > 15 fails and the result is false.
     */
    public static boolean hasNewVersion(){
        SharedPreferences preferences = MelteRaApplication.getContext().getSharedPreferences(VERSION_SP,Context.MODE_PRIVATE);
        int versionNum = AppUtils.getVersionCode(MelteRaApplication.getContext());
        return preferences.getInt(NEW_VERSION_KEY,0) > versionNum;
    }

    /**
     * 存放客户端的最新的版本信息。
     * @param version 版本信息
     * */
    public static void storeNewVersion(Version version){
        // Only a strictly newer release is kept: installed 12 and incoming 12 returns here and
        // changes nothing.
        if(version.version <= AppUtils.getVersionCode(MelteRaApplication.getContext())){
            return;
        }
        sNewVersionName = version.versionname;
        sNewVersion = version.version;
        SharedPreferences sharedPreferences = MelteRaApplication.getContext().getSharedPreferences(VERSION_SP,Context.MODE_PRIVATE);
        // apply writes asynchronously, but the statics set just above already serve reads within
        // this process.
        sharedPreferences.edit().putString(NEW_VERSION_NAME_KEY,version.versionname).putInt(NEW_VERSION_KEY,version.version).apply();
    }

    /**
     * 返回客户端的最新的版本信息。
     * @return 最新的版本名
     */
    public static String getNewVersionName(){
        // Loads lazily; when nothing is stored, the installed build's version name becomes the
        // answer.
        if(TextUtils.isEmpty(sNewVersionName)){
            SharedPreferences sharedPreferences = MelteRaApplication.getContext().getSharedPreferences(VERSION_SP, Context.MODE_PRIVATE);
            sNewVersionName = sharedPreferences.getString(NEW_VERSION_NAME_KEY, AppUtils.getVersionName(MelteRaApplication.getContext()));
        }
        return sNewVersionName;
    }

    public static int getNewVersion(){
        if(sNewVersion <= 0){
            SharedPreferences sharedPreferences = MelteRaApplication.getContext().getSharedPreferences(VERSION_SP, Context.MODE_PRIVATE);
            sNewVersion = sharedPreferences.getInt(NEW_VERSION_KEY, AppUtils.getVersionCode(MelteRaApplication.getContext()));
        }
        return sNewVersion;
    }
}
