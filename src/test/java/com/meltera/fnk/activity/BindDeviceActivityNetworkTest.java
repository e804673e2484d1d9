package com.meltera.fnk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScanKeyStore;

/** A business error (a used bind code, errorNumber 425) comes back as the app's message; binding leads the guide to login. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityNetworkTest extends AppTest {
    /** the launcher's last guide page opens binding; the scanner hands it the code's QR payload */
    private BindDeviceActivity scanFromTheGuide(String bindCode) throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((View) GuideActivity.getPageViews(guide).get(3)).findViewById(R.id.iv_guide_start).performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, next).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr(bindCode)));
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null && !bind.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return bind;
    }

    @Test
    public void usedBindCodeShowsTheAppsMessage() throws Exception {
        BindDeviceActivity bind = scanFromTheGuide("bind-used");
        assertEquals(bind.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertFalse(ScanKeyStore.isFirstScan(MelteRaApplication.getAppContext(), false));
    }

    @Test
    public void boundCompanyThenTheGuideLeadsToLogin() throws Exception {
        BindDeviceActivity bind = scanFromTheGuide("bind-acme");
        assertTrue(bind.isFinishing());
        assertTrue(ScanKeyStore.isFirstScan(MelteRaApplication.getAppContext(), false));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((View) GuideActivity.getPageViews(guide).get(3)).findViewById(R.id.iv_guide_start).performClick();
        Intent login = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // a phone that has not yet allowed them is asked for phone state and location
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(Shadows.shadowOf(account).getLastRequestedPermission().requestedPermissions));
    }
}
