package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.BindDeviceActivityTest;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpUrlPrefs;
import unnamed.ScanKeyStore;

@RunWith(RobolectricTestRunner.class)
public class InviteRegisterActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppTestSupport.insertSim();
    }

    /** launcher -> bind screen -> scan of the invitation QR -> the verified invitation opens the register screen */
    private InviteRegisterActivity registerScreen(String state) throws Exception {
        final BindDeviceActivity bind = BindDeviceActivityTest.bindScreenFromLauncher();
        BindDeviceActivityTest.scan(bind, server.inviteQr(state));
        final Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = Shadows.shadowOf(bind).getNextStartedActivity()) != null));
        assertEquals(InviteRegisterActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(InviteRegisterActivity.class, next[0]).setup().get();
    }

    private static void fill(InviteRegisterActivity screen, String email, String userName, String password, String again) {
        ((EditText) screen.findViewById(R.id.etInputEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etInputUserName)).setText(userName);
        ((EditText) screen.findViewById(R.id.etInputPsw)).setText(password);
        ((EditText) screen.findViewById(R.id.etInputPswAgain)).setText(again);
        screen.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void registerThroughAnInvitationQrBindsTheCompanyAndLogsIn() throws Exception {
        final InviteRegisterActivity screen = registerScreen("inv-acme");
        fill(screen, "grace@acme.example", "grace", "Grace#2024x", "Grace#2024x");
        final String registered = screen.getString(R.string.register_success);
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.showedToast(registered)));
        assertEquals("acme-app-key", ScanKeyStore.getScanAppKey(screen));
        assertEquals(server.baseUrl(), HttpUrlPrefs.getHttpUrl(screen));
        // then logged in as the new user: the main screen opens
        Robolectric.buildActivity(IDPMainActivity.class, AppTestSupport.nextStarted(IDPMainActivity.class)).setup();
        assertEquals("grace", IDPUser.getIDPUser(screen).username);
        assertTrue(IDPUser.isLogin(screen));
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefusedBeforeAnyCall() throws Exception {
        InviteRegisterActivity screen = registerScreen("inv-acme");
        fill(screen, "", "carol", "Carol#2024x", "Carol#2024x");
        assertEquals(screen.getString(R.string.email_cannot_empty), ShadowToast.getTextOfLatestToast());
        fill(screen, "carol@acme.example", "car", "Carol#2024x", "Carol#2024x");
        assertEquals(screen.getString(R.string.username_length_error), ShadowToast.getTextOfLatestToast());
        fill(screen, "carol@acme.example", "carol", "Carol#2024x", "Carol#2024y");
        assertEquals(screen.getString(R.string.two_passwords_differ), ShadowToast.getTextOfLatestToast());
        fill(screen, "carol@acme.example", "carol", "carolcarol", "carolcarol");
        assertEquals(screen.getString(R.string.password_rule_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", ScanKeyStore.getScanAppKey(screen));
    }
}
