package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTwoTest extends AppTest {
    private AccountActivity account;

    @Before
    public void setUp() throws Exception {
        account = AppTestSupport.bindAndOpenLogin(server);
    }

    @After
    public void tearDown() {
        // the login screen goes away: its fragment stops listening for pushes and events
        LoginFragmentTwo login = AppTestSupport.find(account, LoginFragmentTwo.class);
        if (login != null) account.getSupportFragmentManager().beginTransaction().remove(login).commitNow();
    }

    private void logIn(String username, String password) {
        ((EditText) account.findViewById(R.id.et_account)).setText(username);
        ((EditText) account.findViewById(R.id.et_password)).setText(password);
        account.findViewById(R.id.but_account_psw_login).performClick();
    }

    private String toastAfter(String before) throws Exception {
        return AppTestSupport.waitFor(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && !toast.equals(before) ? toast : null;
        });
    }

    @Test
    public void passwordLoginStoresSessionAndOpensMainScreen() throws Exception {
        logIn("alice", "Alice#2024");
        assertNotNull(AppTestSupport.nextStarted(account, IDPMainActivity.class));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(account.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(AccessTokenDto.getAccessTokenDto(context).accessToken);
        assertEquals("alice", IDPUser.getIDPUser(context).username);
        assertEquals("JBSWY3DPEHPK3PXP", LoginResponse.getNewSecret(context));
        assertNotEquals("JBSWY3DPEHPK3PXP", LoginResponse.getLoginSp(context).getString(LoginResponse.NEWSECRET_KEY, null)); // kept encrypted
        assertEquals("u-1001", AppTestSupport.waitFor(() -> IDPUser.getBindUsername(context)));
    }

    @Test
    public void wrongPasswordStoppedAccountAndEmptyFieldGiveTheAppsMessages() throws Exception {
        logIn("alice", "");
        assertEquals(account.getString(R.string.psw_dif), ShadowToast.getTextOfLatestToast());
        logIn("", "Alice#2024");
        assertEquals(account.getString(R.string.username_dif), ShadowToast.getTextOfLatestToast());
        logIn("alice", "not-her-password");
        assertEquals(account.getString(R.string.err_mb), toastAfter(account.getString(R.string.username_dif)));
        logIn("carol", "Carol#2024");
        assertEquals(account.getString(R.string.stopp), toastAfter(account.getString(R.string.err_mb)));
    }

    /** bob's new phone: answer 601 asks for another device, the request is sent, answer 701 waits; the uuid waited on */
    private String unboundDeviceWaitsForApproval() throws Exception {
        logIn("bob", "Bob#2024");
        AlertDialog dialog = AppTestSupport.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        TextView message = dialog.findViewById(R.id.one);
        assertEquals(account.getString(R.string.session_get), message.getText().toString());
        dialog.findViewById(R.id.but_vpn_logins).performClick();
        AppTestSupport.waitFor(() -> dialog.isShowing() && account.getString(R.string.two_minute).equals(message.getText().toString()));
        return server.waitingDeviceAuthorization("bob");
    }

    /** the first phone's answer reaches this one as the push 1103 / 1104 */
    private void answerArrives(String request) {
        PushDelivery.receive(server.deviceAnswerPush(request));
        assertTrue(PushDelivery.runHandleService());
    }

    @Test
    public void unboundDeviceWaitsAndLogsInOnceAnotherDeviceApproves() throws Exception {
        String request = unboundDeviceWaitsForApproval();
        server.approveDevice(request);
        answerArrives(request);
        assertNotNull(AppTestSupport.nextStarted(account, IDPMainActivity.class));
        assertTrue(AppTestSupport.waitFor(() -> server.signedIn("bob")));
    }

    @Test
    public void unboundDeviceStopsWaitingWhenAnotherDeviceRejects() throws Exception {
        String request = unboundDeviceWaitsForApproval();
        server.rejectDevice(request);
        answerArrives(request);
        AppTestSupport.waitFor(() -> true);
        assertNull(Shadows.shadowOf(account).getNextStartedActivity());
        assertNull(IDPUser.getIDPUser(RuntimeEnvironment.getApplication()).userId);
    }
}
