package com.meltera.fnk.gestureutils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The gesture pattern of this device: its SHA-1 in password.key (the file LockPasswordUtils watches).
 * The gesture lock view saves a pattern here when one is set; a pattern here means the app locks when left.
 */
public class LockPatternUtils {
    private static LockPatternUtils instance;

    private LockPatternUtils(Context context) {
        new LockPasswordUtils(context);
    }

    public static synchronized LockPatternUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LockPatternUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean hasPattern(Context context) {
        return LockPasswordUtils.getPasswordKeyExists().get();
    }

    public void saveLockPattern(String pattern) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            write(sha1.digest(pattern.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clearLock() {
        try {
            write(new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(byte[] hash) throws IOException {
        FileOutputStream out = new FileOutputStream(LockPasswordUtils.getPasswordKeyFile());
        try {
            out.write(hash);
        } finally {
            out.close();
        }
        LockPasswordUtils.getPasswordKeyExists().set(hash.length > 0);
    }
}
