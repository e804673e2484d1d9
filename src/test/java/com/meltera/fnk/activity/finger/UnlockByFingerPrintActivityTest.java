package com.meltera.fnk.activity.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.gesture.GestureManagerActivity;
import com.meltera.fnk.activity.set.SecurityCenterActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UnlockByFingerPrintActivityTest extends AppTest {
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        sensor = Shadow.extract((FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    private static int lockType() {
        return new UserLoginAndLockManager(MelteRaApplication.getAppContext())
                .getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getLockType();
    }

    /** six minutes away, a screen of the app comes back: the fingerprint lock screen it opens */
    private static UnlockByFingerPrintActivity comeBackAfterTheLockTime() throws Exception {
        AppConfig.saveLong(MelteRaApplication.getAppContext(), "unlock_time", System.currentTimeMillis() - 6 * 60 * 1000L);
        GestureManagerActivity back = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        return Robolectric.buildActivity(UnlockByFingerPrintActivity.class,
                AppTestSupport.nextStarted(back, UnlockByFingerPrintActivity.class)).setup().get();
    }

    @Test
    public void fingerprintChosenInTheCentreUnlocksAfterFiveMinutesAway() throws Exception {
        AppTestSupport.logIn(server);
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        AppTestSupport.clickOption(center, 1);
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals(2, lockType());

        // the back key on the lock screen leaves the lock in force: back after the lock time, the lock screen again
        comeBackAfterTheLockTime().onBackPressed();
        UnlockByFingerPrintActivity unlock = comeBackAfterTheLockTime();
        unlock.findViewById(R.id.fingerprint_scan).performClick();
        sensor.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.fingerprint_authentication_identification_fail),
                ((TextView) unlock.findViewById(R.id.status)).getText().toString());
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertTrue(unlock.isFinishing());
    }
}
