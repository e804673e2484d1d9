package com.meltera.fnk.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The signed-in IDP user (LoginResponse.userInfo) and where it is kept on the phone.
 * The bind username is the user whose lock settings (UserLoginAndLockManager) apply; it survives logout.
 * So does the stored user (the password-less login finds its certificate by its id); logout only signs it out.
 */
public class IDPUser implements Serializable {

    private static final String IDP_USER_SP = "idp_user_sp";
    private static final String USER_INFO_KEY = "idp_user_info";
    private static final String BIND_USERNAME_KEY = "bind_username";
    private static final String LOGGED_OUT_KEY = "logged_out";

    public String userId;
    public String username;
    public String fullName;
    public String phone;
    public String email;

    public static SharedPreferences getIDPUserSp(Context context) {
        return context.getSharedPreferences(IDP_USER_SP, Context.MODE_PRIVATE);
    }

    /** The stored user, or an empty one when nobody has signed in. */
    public static IDPUser getIDPUser(Context context) {
        String json = getIDPUserSp(context).getString(USER_INFO_KEY, null);
        IDPUser user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, IDPUser.class);
        return user == null ? new IDPUser() : user;
    }

    /** A login stores its user (replacing the one before) and signs it in. */
    public static void storeIDPUserInfo(Context context, IDPUser user) {
        getIDPUserSp(context).edit().putString(USER_INFO_KEY, user == null ? null : new Gson().toJson(user))
                .remove(LOGGED_OUT_KEY).apply();
    }

    /** Signed in = a user with an id is stored and has not logged out since. */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getIDPUser(context).userId) && !getIDPUserSp(context).getBoolean(LOGGED_OUT_KEY, false);
    }

    public static void markLoggedOut(Context context) {
        getIDPUserSp(context).edit().putBoolean(LOGGED_OUT_KEY, true).apply();
    }

    public static String getBindUsername(Context context) {
        return getIDPUserSp(context).getString(BIND_USERNAME_KEY, "");
    }

    public static void storeBindUsername(Context context, String username) {
        getIDPUserSp(context).edit().putString(BIND_USERNAME_KEY, username).apply();
    }

    /** the user a downloaded VPN certificate belongs to: the id the VPN login and the SMS login check read */
    public static void storeUserUuid(Context context, String userUuid) {
        IDPUser user = getIDPUser(context);
        user.userId = userUuid;
        getIDPUserSp(context).edit().putString(USER_INFO_KEY, new Gson().toJson(user)).apply();
    }
}
