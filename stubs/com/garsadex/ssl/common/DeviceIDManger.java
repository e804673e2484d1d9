// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.common.DeviceIDManger (sic; no registry serves the
// SDK): the device's id and name as the VPN gateway sees them, and the random numbers of the authorization check.
package com.garsadex.ssl.common;

import android.os.Build;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class DeviceIDManger {

    private static DeviceIDManger instance;

    private final SecureRandom random = new SecureRandom();
    private String mobileId;

    public static synchronized DeviceIDManger getInstance() {
        if (instance == null) {
            instance = new DeviceIDManger();
        }
        return instance;
    }

    // hex SHA-1 of the device's build identity: the same on every start of the same device
    public synchronized String getMobileId() {
        if (mobileId == null) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-1").digest(
                        (Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.FINGERPRINT)
                                .getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : hash) {
                    hex.append(String.format("%02x", b));
                }
                mobileId = hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mobileId;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public int getRandCode() {
        return random.nextInt(Integer.MAX_VALUE);
    }
}
