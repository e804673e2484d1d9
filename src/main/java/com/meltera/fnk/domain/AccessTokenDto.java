package com.meltera.fnk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The access token the server hands out at login and on refresh, and its store. */
public class AccessTokenDto implements Serializable {
    private static final String SP = "access_token_sp";

    public String accessToken;
    public String refreshToken;
    public String tokenType;
    public long expiresIn;

    public static AccessTokenDto getAccessTokenDto(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        AccessTokenDto dto = new AccessTokenDto();
        dto.accessToken = sp.getString("access_token", null);
        dto.refreshToken = sp.getString("refresh_token", null);
        dto.tokenType = sp.getString("token_type", null);
        dto.expiresIn = sp.getLong("expires_in", 0);
        return dto;
    }

    /** the token as the web apps take it: key access_token */
    public static Map<String, String> getAccessToken(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", getAccessTokenDto(context).accessToken);
        return map;
    }

    public static void storeAccessTokenDtoInfo(Context context, AccessTokenDto dto) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit()
                .putString("access_token", dto.accessToken)
                .putString("refresh_token", dto.refreshToken)
                .putString("token_type", dto.tokenType)
                .putLong("expires_in", dto.expiresIn)
                .apply();
    }

    public static void deleteAccessTokenDtoInfo(Context context) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit()
                .remove("access_token").remove("refresh_token").remove("token_type").remove("expires_in")
                .apply();
    }

    public static void storeFirstLogin(Context context, boolean firstLogin) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putBoolean("first_login", firstLogin).apply();
    }

    public static boolean isFirstLogin(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getBoolean("first_login", false);
    }

    public static void storeServerTime(Context context, String serverTime) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putString("server_time", serverTime).apply();
    }

    public static String getServerTime(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("server_time", null);
    }
}
