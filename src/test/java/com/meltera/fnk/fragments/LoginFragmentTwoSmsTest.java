package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.forgetpassword.SetNewPasswordActivity;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.gesture.GestureManagerActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The company's app logs in by SMS code (bind code "bind-acme-sms", login type USER_SMS). */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTwoSmsTest extends AppTest {
    private AccountActivity account;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.insertSim();
        account = AppTestSupport.bindAndOpenLogin(server, "bind-acme-sms");
    }

    /** asks for the SMS code of the user and logs in with it; the main screen's intent */
    private android.content.Intent logInBySms(AccountActivity screen, String username) throws Exception {
        AppTestSupport.submitSmsLogin(server, screen, username);
        return AppTestSupport.nextStarted(screen, IDPMainActivity.class);
    }

    @Test
    public void smsCodeLoginStoresTheSessionAndTheIssuedCertificate() throws Exception {
        assertEquals(View.VISIBLE, account.findViewById(R.id.layout_ll_sms).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.layout_rl_pws).getVisibility());
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        account.findViewById(R.id.but_account_psw_login).performClick();
        assertEquals(account.getString(R.string.dif_sms), ShadowToast.getTextOfLatestToast());

        assertNotNull(logInBySms(account, "alice"));
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(AccessTokenDto.getAccessTokenDto(context).accessToken);
        assertTrue(new UserLoginAndLockManager(context).hasAccountCredentials("u-1001"));
    }

    @Test
    public void passwordLessLoginUnlocksByGestureAndSignsWithTheCertificateOfTheSmsLogin() throws Exception {
        IDPMainActivity main = Robolectric.buildActivity(IDPMainActivity.class, logInBySms(account, "alice")).setup().get();
        UserLoginAndLockManager lockManager = new UserLoginAndLockManager(main);
        // the main screen takes up the certificate the SMS login stored: password-less login from now on
        AppTestSupport.waitFor(() -> "1".equals(lockManager.getLoginType("u-1001")));

        // the lock type chosen: a gesture 1-2-3-6, drawn twice
        GestureManagerActivity manager = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        manager.findViewById(R.id.chkGesture).performClick();
        GestureActivity set = Robolectric.buildActivity(GestureActivity.class,
                AppTestSupport.nextStarted(manager, GestureActivity.class)).setup().get();
        AppTestSupport.draw(set.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        AppTestSupport.draw(set.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertEquals(1, lockManager.getUserState("u-1001").getLockType());

        // logged out from the settings tab: on the login screen, unlocked by the gesture
        String before = AccessTokenDto.getAccessTokenDto(main).accessToken;
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class, AppTestSupport.logOut(main)).setup().get();
        again.findViewById(R.id.tv_no_psw_login).performClick();
        GestureActivity unlock = Robolectric.buildActivity(GestureActivity.class,
                AppTestSupport.nextStarted(again, GestureActivity.class)).setup().get();
        AppTestSupport.draw(unlock.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertNotNull(AppTestSupport.nextStarted(again, IDPMainActivity.class));
        assertNotEquals(before, AccessTokenDto.getAccessTokenDto(main).accessToken);
    }

    @Test
    public void smsUserWhoMustChangeThePasswordIsLoggedInWithTheSmsLoginsSession() throws Exception {
        AppTestSupport.submitSmsLogin(server, account, "erin");
        SetNewPasswordActivity change = Robolectric.buildActivity(SetNewPasswordActivity.class,
                AppTestSupport.nextStarted(account, SetNewPasswordActivity.class)).setup().get();
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("Erin#2024");
        ((EditText) change.findViewById(R.id.et_psw)).setText("Erin#2025x");
        ((EditText) change.findViewById(R.id.et_psw_again)).setText("Erin#2025x");
        change.findViewById(R.id.btn_sure_psw).performClick();
        // USER_SMS: no second login (the code is used up); the SMS login's own answer makes the session
        assertNotNull(AppTestSupport.nextStarted(account, IDPMainActivity.class));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("erin", IDPUser.getIDPUser(context).username);
        assertTrue(new UserLoginAndLockManager(context).hasAccountCredentials("u-1005"));
    }
}
