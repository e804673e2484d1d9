package com.meltera.fnk.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The main screen reached by binding the company and logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class IDPMainActivityTest {

    private IdpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the next started activity of the given class, waiting up to 10 s while the main looper runs */
    static Intent awaitStarted(Class<?> activityClass) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(activityClass.getSimpleName() + " not started");
    }

    /** binds the company by its QR code and logs in as alice; returns the main screen */
    static IDPMainActivity logInToMain(IdpServerStandIn server) throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        Intent login = awaitStarted(AccountActivity.class);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        ((EditText) account.findViewById(R.id.et_password)).setText("Alice#2024");
        account.findViewById(R.id.but_account_psw_login).performClick();
        Intent main = awaitStarted(IDPMainActivity.class);
        return Robolectric.buildActivity(IDPMainActivity.class, main).setup().get();
    }

    @Test
    public void mainScreenShowsThreeTabsAndSwitchesBetweenThem() throws Exception {
        IDPMainActivity main = logInToMain(server);
        ViewPager pager = IDPMainActivity.viewPager;
        assertNotNull(pager.getAdapter());
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.rbOTP).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rbSetting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbSetting)).isChecked());
    }
}
