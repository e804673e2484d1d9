package unnamed;

/** Told by {@link OtpCountdownTimer}: the time left in the current code's period, and the period's end. */
public interface CountdownListener {
    void onTick(long millisRemaining);

    void onFinish();
}
