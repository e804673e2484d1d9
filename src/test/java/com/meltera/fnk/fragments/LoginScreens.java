package com.meltera.fnk.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/** The login tests' way in: the company bound by its link QR through BindDeviceActivity, then the login screen. */
public final class LoginScreens {

    private LoginScreens() {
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

    /** binds the company of bind code "bind-acme" as the scanner result of BindDeviceActivity does; the login screen */
    public static AccountActivity bindAndOpenLogin(IdpServerStandIn server) throws InterruptedException {
        // the person has allowed the phone state and location the login screen asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        Intent login = nextStarted(bind, AccountActivity.class);
        return Robolectric.buildActivity(AccountActivity.class, login).setup().get();
    }

    /** logs in on the login screen with user name and password; the main screen that opens */
    public static IDPMainActivity logInToMain(AccountActivity account, String username, String password) throws InterruptedException {
        ((EditText) account.findViewById(R.id.et_account)).setText(username);
        ((EditText) account.findViewById(R.id.et_password)).setText(password);
        account.findViewById(R.id.but_account_psw_login).performClick();
        Intent main = nextStarted(account, IDPMainActivity.class);
        return Robolectric.buildActivity(IDPMainActivity.class, main).setup().get();
    }

    public static LoginFragmentTwo fragment(AccountActivity account) {
        return (LoginFragmentTwo) account.getSupportFragmentManager()
                .findFragmentByTag(LoginFragmentTwo.class.getSimpleName());
    }
}
