package com.meltera.fnk.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.set.AboutIDPActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.receiver.LockBroadcastReceiver;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConfig;
import unnamed.LockUtils;
import unnamed.ScanKeyStore;

/** [core] job 2: five minutes away, or the lock broadcast, lead to the unlock screen the user chose. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLockTest {

    private IdpServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = MelteRaApplication.getAppContext();
        ScanKeyStore.setCompanyBound(context, true);
        IDPUser user = new IDPUser();
        user.userId = "alice-id";
        IDPUser.storeIDPUserInfo(context, user);
        AppConfig.saveBoolean(context, "islogin_status", true);
        new UserLoginAndLockManager(context).saveLockAndGesture("alice-id", 1, "01258");
        LockUtils.clearUnlockStates();
    }

    @After
    public void tearDown() {
        LockUtils.clearUnlockStates();
        server.stop();
    }

    private Intent resumeAfter(long awayMillis) {
        AppConfig.saveLong(context, "unlock_time", System.currentTimeMillis() - awayMillis);
        Activity screen = Robolectric.buildActivity(AboutIDPActivity.class).setup().get();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void sixMinutesAwayOpensTheGestureUnlock() {
        Intent next = resumeAfter(6 * 60 * 1000L);
        assertEquals(GestureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fourMinutesAwayOpensNoUnlockScreen() {
        assertNull(resumeAfter(4 * 60 * 1000L));
    }

    @Test
    public void lockBroadcastOpensTheGestureUnlock() {
        AppConfig.saveLong(context, "unlock_time", System.currentTimeMillis());
        ActivityController<AboutIDPActivity> controller = Robolectric.buildActivity(AboutIDPActivity.class).setup();
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
        context.registerReceiver(new LockBroadcastReceiver(), new android.content.IntentFilter(LockBroadcastReceiver.ACTION_LOCK));
        context.sendBroadcast(new Intent(LockBroadcastReceiver.ACTION_LOCK));
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), next.getComponent().getClassName());
    }
}
