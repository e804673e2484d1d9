package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends AppTest {
    @Test
    public void logoutEndsTheSessionAndKeepsTheUserLoggedOut() throws Exception {
        IDPMainActivity main = AppTestSupport.logInToMain(AppTestSupport.bindAndOpenLogin(server), "alice", "Alice#2024");
        assertNotNull(AppTestSupport.logOut(main));
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AccessTokenDto.getAccessTokenDto(context).accessToken);
        assertFalse(SpUtils.getBoolean(context, "islogin_status"));
        assertFalse(IDPUser.isLogin(context));
        // alice stays stored for her password-less login, logged out
        assertEquals("u-1001", IDPUser.getIDPUser(context).userId);
    }
}
