package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.MasterPasswordUtil;

@RunWith(RobolectricTestRunner.class)
public class MasterPasswordSettingFragmentTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // a phone has an ANDROID_ID (the master password's cipher key); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private static void enter(AccountActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_master_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_master_password_again)).setText(again);
        screen.findViewById(R.id.btn_master_password_confirm).performClick();
    }

    @Test
    public void masterPasswordIsKeptEncryptedUntilItsSurviveTimeIsOver() throws Exception {
        ActivityController<IDPMainActivity> main = Robolectric.buildActivity(IDPMainActivity.class, AppTestSupport.logIn(server)).setup();
        AccountActivity.openMasterPassword(main.get());
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                AppTestSupport.nextStarted(main.get(), AccountActivity.class)).setup().get();
        enter(screen, "Master#2024", "Master#2025");
        assertEquals(screen.getString(R.string.master_password_mismatch), ShadowToast.getTextOfLatestToast());
        enter(screen, "Master#2024", "Master#2024");
        assertEquals(screen.getString(R.string.master_password_saved), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppTestSupport.nextStarted(screen, IDPMainActivity.class));

        Context context = RuntimeEnvironment.getApplication();
        String stored = MasterPasswordUtil.getPrefs(context).getString("masterPassword", null);
        assertNotNull(stored);
        assertNotEquals("Master#2024", stored);
        assertEquals("Master#2024", MasterPasswordUtil.getMasterPassword(context));

        // with no time to survive, closing the main screen lets it run out; the next main screen clears it
        MasterPasswordUtil.getPrefs(context).edit().putLong("clear_time", 0L).commit();
        main.pause().stop().destroy();
        Thread.sleep(5);
        Robolectric.buildActivity(IDPMainActivity.class).setup();
        assertNull(MasterPasswordUtil.getMasterPassword(context));
    }
}
