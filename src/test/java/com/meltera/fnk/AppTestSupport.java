package com.meltera.fnk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the app's tests and the start command: the server stand-in, the way in (bind, log in), what a screen shows. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** a fresh IDP server stand-in from the shipped seed; tests stop it in @After */
    public static IdpServerStandIn startServer() throws IOException {
        return IdpServerStandIn.start();
    }

    /** idles the main looper every 20 ms until the condition holds (true or non-null), at most 10 s */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer within 10 s");
    }

    /** the next activity the given one starts, of the given class */
    public static Intent nextStarted(Activity from, Class<?> target) throws Exception {
        return waitFor(() -> {
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            while (next != null && !target.getName().equals(next.getComponent().getClassName())) {
                next = Shadows.shadowOf(from).getNextStartedActivity();
            }
            return next;
        });
    }

    /** the next activity of the given class that any screen or service of the app starts */
    public static Intent nextStarted(Class<?> target) throws Exception {
        return waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) return next;
            }
            return null;
        });
    }

    /** the person has allowed the phone state, location and camera that the screens ask for */
    public static void allowPhoneStateLocationAndCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** a SIM in the phone: the subscriber id that the logins, the device binding and the invitation send */
    public static void insertSim() {
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460001234567890");
    }

    /** binds the company of bind code "bind-acme" as the scanner result of BindDeviceActivity does; the login screen */
    public static AccountActivity bindAndOpenLogin(IdpServerStandIn server) throws Exception {
        return bindAndOpenLogin(server, "bind-acme");
    }

    /** binds the company of the given bind code (e.g. "bind-acme-sms", the SMS-login app) as BindDeviceActivity does */
    public static AccountActivity bindAndOpenLogin(IdpServerStandIn server, String bindCode) throws Exception {
        allowPhoneStateLocationAndCamera();
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr(bindCode)));
        return Robolectric.buildActivity(AccountActivity.class, nextStarted(bind, AccountActivity.class)).setup().get();
    }

    /** logs in on the login screen with user name and password; the main screen's intent */
    public static Intent logIn(AccountActivity account, String username, String password) throws Exception {
        ((EditText) account.findViewById(R.id.et_account)).setText(username);
        ((EditText) account.findViewById(R.id.et_password)).setText(password);
        account.findViewById(R.id.but_account_psw_login).performClick();
        return nextStarted(account, IDPMainActivity.class);
    }

    /** asks for the user's SMS code on the login screen (login type USER_SMS) and logs in with the code the server sent */
    public static void submitSmsLogin(IdpServerStandIn server, AccountActivity account, String username) throws Exception {
        ((EditText) account.findViewById(R.id.et_account)).setText(username);
        account.findViewById(R.id.tv_getcode).performClick();
        ((EditText) account.findViewById(R.id.et_codeverify)).setText(waitFor(() -> server.lastSmsCode(username)));
        account.findViewById(R.id.but_account_psw_login).performClick();
    }

    /** binds "bind-acme" and logs alice in by password; the main screen's intent */
    public static Intent logIn(IdpServerStandIn server) throws Exception {
        return logIn(bindAndOpenLogin(server), "alice", "Alice#2024");
    }

    /** logs in on the login screen; the main screen that opens */
    public static IDPMainActivity logInToMain(AccountActivity account, String username, String password) throws Exception {
        return Robolectric.buildActivity(IDPMainActivity.class, logIn(account, username, password)).setup().get();
    }

    /** binds "bind-acme", logs alice in by password; the main screen */
    public static IDPMainActivity logInAndOpenMain(IdpServerStandIn server) throws Exception {
        return Robolectric.buildActivity(IDPMainActivity.class, logIn(server)).setup().get();
    }

    /** logs out from the main screen's settings tab, confirmed; the login screen's intent */
    public static Intent logOut(IDPMainActivity main) throws Exception {
        main.findViewById(R.id.rbSetting).performClick();
        waitFor(() -> main.findViewById(R.id.setting_tv_logout) != null);
        main.findViewById(R.id.setting_tv_logout).performClick();
        waitFor(ShadowDialog::getLatestDialog).findViewById(R.id.verify_button).performClick();
        return nextStarted(main, AccountActivity.class);
    }

    /** the first fragment of the given class shown anywhere in the activity */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment == null) continue;
            if (type.isInstance(fragment)) return type.cast(fragment);
            if (fragment.isAdded()) {
                T inner = find(fragment.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** taps the security centre's lock option at the given row (0 gesture, 1 fingerprint, 2 face, 3 voice) */
    public static void clickOption(Activity center, int position) {
        RecyclerView list = (RecyclerView) center.findViewById(R.id.rcl_security_options);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performClick();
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

    /** the texts a person sees on the activity's window, top to bottom */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
