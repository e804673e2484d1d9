package com.meltera.fnk.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends AppTest {
    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        IDPMainActivity main = AppTestSupport.logInToMain(AppTestSupport.bindAndOpenLogin(server), "alice", "Alice#2024");
        main.findViewById(R.id.rbSetting).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.setting_tv_logout) != null);
        main.findViewById(R.id.setting_tv_logout).performClick();
        Dialog confirm = AppTestSupport.waitFor(ShadowDialog::getLatestDialog);
        confirm.findViewById(R.id.verify_button).performClick();
        assertNotNull(AppTestSupport.nextStarted(main, AccountActivity.class));
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AccessTokenDto.getAccessTokenDto(context).accessToken);
        assertFalse(SpUtils.getBoolean(context, "islogin_status"));
        assertFalse(IDPUser.isLogin(context));
    }
}
