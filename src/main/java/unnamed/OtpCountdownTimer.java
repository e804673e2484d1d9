package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.meltera.fnk.otputils.TotpClock;

/**
 * Ticks on the main thread every interval while started: tells the listener the time left in the current
 * 30-second period of the codes (and onFinish when a period has ended and a new code applies).
 */
public class OtpCountdownTimer {
    private final OtpGenerator otpGenerator;
    private final TotpClock totpClock;
    private final long delayMillis;
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener countdownListener;
    private Runnable tickListener;
    private long millisRemaining;
    private long lastValue = -1;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = totpClock.currentTimeMillis();
            long value = otpGenerator.getValueAtTime(now);
            millisRemaining = otpGenerator.getValueStartTime(value + 1) - now;
            boolean periodEnded = lastValue != -1 && value != lastValue;
            lastValue = value;
            if (periodEnded && countdownListener != null) {
                countdownListener.onFinish();
            }
            if (countdownListener != null) {
                countdownListener.onTick(millisRemaining);
            }
            if (tickListener != null) {
                tickListener.run();
            }
            if (running) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    /**
     * @param delayMillis    time before the first tick
     * @param intervalMillis time between ticks
     */
    public OtpCountdownTimer(OtpGenerator otpGenerator, TotpClock totpClock, long delayMillis, long intervalMillis) {
        this.otpGenerator = otpGenerator;
        this.totpClock = totpClock;
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
    }

    public void setListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    /** a listener that reads {@link #getMillisRemaining()} at each tick */
    public void setListener(Runnable listener) {
        this.tickListener = listener;
    }

    /** the time left in the current period at the last tick */
    public long getMillisRemaining() {
        return millisRemaining;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, delayMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
