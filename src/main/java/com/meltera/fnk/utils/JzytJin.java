/*
 * Exposes three native string methods backed by the Jzyt-jni library, which the static block loads
 * once on first use of the class.
 */
package com.meltera.fnk.utils;

import android.os.Build;

import com.getkeepsafe.relinker.ReLinker;
import com.meltera.fnk.application.MelteRaApplication;

public class JzytJin {
    public native String getValueData(String specialValue);

    public native String getPortalKey();

    public native String keyFromJNI();

    public JzytJin() {
        super();
    }

    static {
        // Below API 19 the library is loaded through ReLinker.
        if (Build.VERSION.SDK_INT >= 19) {
            System.loadLibrary("Jzyt-jni");
        } else {
            ReLinker.loadLibrary(MelteRaApplication.getAppContext(), "Jzyt-jni");
        }
    }
}
