/*
 * Finds a cache-directory file named password.key, records in a shared flag whether it holds any
 * bytes, and starts a file observer on the cache directory for writes, moves, creations and
 * deletions. The file, the flag and the observer are static. Only the constructor call that finds
 * the file unset builds them. Every instance opens the "password_salt" preferences and keeps one
 * editor for them.
 */
package com.meltera.fnk.gestureutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PasswordFileObserver;

@SuppressLint("CommitPrefEdits")
public class LockPasswordUtils {
    private SharedPreferences saltPrefs;

    private static File passwordKeyFile;
    public static File getPasswordKeyFile() {
        return LockPasswordUtils.passwordKeyFile;
    }

    /**
     * One shared flag. The getter returns this same instance, so any caller can read or change it.
     */
    private static final AtomicBoolean passwordKeyExists = new AtomicBoolean(false);
    public static AtomicBoolean getPasswordKeyExists() {
        return LockPasswordUtils.passwordKeyExists;
    }

    /**
     * The static field holds a reference to the observer so it stays reachable after the
     * constructor returns.
     */
    private static FileObserver keyFileObserver;

    private SharedPreferences.Editor saltEditor;

    public LockPasswordUtils(Context context) {
        this.saltPrefs = context.getSharedPreferences("password_salt", Context.MODE_PRIVATE);
        this.saltEditor = this.saltPrefs.edit();

        // Guards the one-time setup. Later instances reuse the file, the flag and the observer,
        // and only set up their own preferences.
        if (LockPasswordUtils.passwordKeyFile == null) {
            final String storagePath = context.getCacheDir().getAbsolutePath();

            LockPasswordUtils.passwordKeyFile = new File(storagePath,
                    "password.key");

            // File.length() returns 0 for a missing file as well as an empty one, so both cases
            // leave the flag false.
            LockPasswordUtils.passwordKeyExists.set
                    (LockPasswordUtils.passwordKeyFile.length() > 0);

            LockPasswordUtils.keyFileObserver = new PasswordFileObserver(storagePath,
                    FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO |
                            FileObserver.CREATE | FileObserver.DELETE);

            LockPasswordUtils.keyFileObserver.startWatching();
        }
    }
}
