package com.meltera.fnk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.server.IdpServerStandIn;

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
public class VersionChangeUtilsTest {

    private IdpServerStandIn server;
    private String shippedHost;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        shippedHost = VersionChangeUtils.defaultCompanyHost;
        VersionChangeUtils.defaultCompanyHost = server.baseUrl() + "/";
    }

    @After
    public void tearDown() {
        VersionChangeUtils.defaultCompanyHost = shippedHost;
        server.stop();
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
