package com.meltera.fnk.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.set.AboutIDPActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.receiver.LockBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConfig;
import unnamed.LockUtils;
import unnamed.ScanKeyStore;

/** Five minutes away, or the lock broadcast, lead to the unlock screen the user chose. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLockTest extends AppTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = MelteRaApplication.getAppContext();
        LockUtils.clearUnlockStates();
    }

    @After
    public void tearDown() {
        LockUtils.clearUnlockStates();
    }

    /** alice signed in with the gesture lock, away for the given time, comes back to a screen */
    private Intent resumeAfter(long awayMillis) {
        ScanKeyStore.setCompanyBound(context, true);
        IDPUser user = new IDPUser();
        user.userId = "alice-id";
        IDPUser.storeIDPUserInfo(context, user);
        AppConfig.saveBoolean(context, "islogin_status", true);
        new UserLoginAndLockManager(context).saveLockAndGesture("alice-id", 1, "01258");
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

    /** from the main screen, which registers LockBroadcastReceiver in its onCreate, the outside lock broadcast locks */
    @Test
    public void lockBroadcastOnTheMainScreenOpensTheGestureUnlock() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        // the gesture lock the signed-in user chose; they have just unlocked
        new UserLoginAndLockManager(context).saveLockAndGesture(IDPUser.getIDPUser(context).userId, 1, "01258");
        AppConfig.saveLong(context, "unlock_time", System.currentTimeMillis());
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its way up
        }
        context.sendBroadcast(new Intent(LockBroadcastReceiver.ACTION_LOCK));
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), next.getComponent().getClassName());
    }
}
