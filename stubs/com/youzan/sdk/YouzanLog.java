// Stand-in for the Youzan SDK's com.youzan.sdk.YouzanLog (not served by any registry): logs under the SDK's tag.
package com.youzan.sdk;

import android.util.Log;

public final class YouzanLog {

    private static final String TAG = "YzSDK";

    private YouzanLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
