// Stand-in for the Youzan SDK's com.youzan.sdk.util.UnionHelper (not served by any registry):
// the union key that ties this app's package to its Youzan union name (hex SHA-1 of both).
package com.youzan.sdk.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UnionHelper {

    private UnionHelper() {
    }

    public static String buildUnionKey(Context context, String unionAppName) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((context.getPackageName() + ":" + unionAppName).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
