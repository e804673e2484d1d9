package com.meltera.fnk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.HttpUrlPrefs;
import unnamed.ScanKeyStore;

@RunWith(RobolectricTestRunner.class)
public class VersionChangeUtilsTest extends AppTest {
    private String shippedHost;

    @Before
    public void setUp() throws Exception {
        shippedHost = VersionChangeUtils.defaultCompanyHost;
        VersionChangeUtils.defaultCompanyHost = server.baseUrl() + "/";
    }

    @After
    public void tearDown() {
        VersionChangeUtils.defaultCompanyHost = shippedHost;
    }

    @Test
    public void firstRunWithNoCompanyBindsTheDefaultCompany() {
        Activity main = Robolectric.buildActivity(IDPMainActivity.class).create().get();
        assertEquals(server.baseUrl(), HttpUrlPrefs.getHttpUrl(main));
        assertTrue(ScanKeyStore.isFirstScan(main, false));
        assertEquals("USER_PASSWORD", ScanKeyStore.getCanLoginType(main));
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
