package unnamed;

import android.os.CountDownTimer;

import com.meltera.fnk.activity.login.ScanLoginActivity;

/**
 * The time left to answer a scan-to-login request (ScanLoginActivity: 60 s, shown each second); when it runs
 * out the request is no longer answerable and the screen closes.
 */
public class ScanLoginCountDownTimer extends CountDownTimer {
    private final ScanLoginActivity activity;

    public ScanLoginCountDownTimer(ScanLoginActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.tvTime.setText(String.valueOf(millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
        activity.tvTime.setText("0");
        activity.finish();
    }
}
