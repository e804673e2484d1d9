package com.meltera.fnk.domain;

import android.content.Context;

/**
 * A face the face service found in a picture (DetectResponse.face), and the switch of unlocking by face on
 * this device (kept beside the fingerprint one of LoginPrefs).
 */
public class Face {
    private static final String PREFS_NAME = "FACE_SP";
    private static final String LOCK_KEY_NAME = "FACE_LOCK_KEY";

    public String face_id;

    public static void enableLock(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOCK_KEY_NAME, enabled).apply();
    }
}
