package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing was scanned for a while (CaptureActivity: created with the screen,
 * onActivity() after each decode, shutdown() when the screen goes away).
 */
public class IdleTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public IdleTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
