package com.meltera.fnk.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The local account of the older portal login (username, password, master-password flag), kept in its own
 * preference file; screens listen to it for "username_key".
 */
public class User {

    private static final String USER_SP = "user_sp";
    public static final String USERNAME_KEY = "username_key";
    public static final String PASSWORD_KEY = "password_key";
    public static final String NEED_MASTER_KEY = "need_master_key";

    public String username;
    public String fullName;
    public String phone;
    public String email;

    public static SharedPreferences getUserSp(Context context) {
        return context.getSharedPreferences(USER_SP, Context.MODE_PRIVATE);
    }

    public static String getUserAccount(Context context) {
        return getUserSp(context).getString(USERNAME_KEY, "");
    }

    public static String getUserPassword(Context context) {
        return getUserSp(context).getString(PASSWORD_KEY, "");
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getUserAccount(context));
    }

    /** Whether a master password protects the stored passwords. */
    public static boolean isNeedMaster(Context context) {
        return getUserSp(context).getBoolean(NEED_MASTER_KEY, false);
    }
}
