package com.meltera.fnk;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;

import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/** The lock tests' way in: the company bound by its link QR, then the password login on the login screen. */
public final class LockScreens {

    private LockScreens() {
    }

    /** idles the main looper every 20 ms until the condition holds, at most 10 s */
    public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer within 10 s");
    }

    /** the next activity the given one starts, of the given class */
    public static Intent nextStarted(Activity from, Class<?> target) throws InterruptedException {
        return waitFor(() -> {
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            while (next != null && !target.getName().equals(next.getComponent().getClassName())) {
                next = Shadows.shadowOf(from).getNextStartedActivity();
            }
            return next;
        });
    }

    /** binds company "bind-acme" as BindDeviceActivity's scanner result does, logs alice in; the main screen's intent */
    public static Intent logIn(IdpServerStandIn server) throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        Intent login = nextStarted(bind, AccountActivity.class);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        ((EditText) account.findViewById(R.id.et_password)).setText("Alice#2024");
        account.findViewById(R.id.but_account_psw_login).performClick();
        return nextStarted(account, IDPMainActivity.class);
    }

    /** draws a pattern of points 1..9 on a 3x3 lock view as one stroke of the finger */
    public static void draw(View lockView, int... points) {
        if (lockView.getWidth() == 0) {
            lockView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            lockView.layout(0, 0, 300, 300);
        }
        float cell = Math.min(lockView.getWidth(), lockView.getHeight()) / 3f;
        float left = (lockView.getWidth() - cell * 3) / 2f;
        float top = (lockView.getHeight() - cell * 3) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * ((points[i] - 1) % 3 + 0.5f);
            float y = top + cell * ((points[i] - 1) / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lockView.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == points.length - 1) {
                lockView.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
