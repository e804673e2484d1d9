package unnamed;

import android.util.Log;

public class BrabeviaLog {
    private static final String TAG = "com.brabevia.sdk";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
