package com.meltera.fnk.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/** The otp and settings tests' way in: company bound by its link QR, alice logged in on the login screen, the main screen. */
public final class LoggedInScreens {

    private LoggedInScreens() {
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

    /** binds "bind-acme" as BindDeviceActivity's scan result does, logs alice in by password; the main screen */
    public static IDPMainActivity logInAndOpenMain(IdpServerStandIn server) throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                nextStarted(bind, AccountActivity.class)).setup().get();
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        ((EditText) account.findViewById(R.id.et_password)).setText("Alice#2024");
        account.findViewById(R.id.but_account_psw_login).performClick();
        Intent main = nextStarted(account, IDPMainActivity.class);
        return Robolectric.buildActivity(IDPMainActivity.class, main).setup().get();
    }

    /** the first fragment of the given class shown anywhere in the activity */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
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
}
