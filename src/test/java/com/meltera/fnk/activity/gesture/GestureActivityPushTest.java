package com.meltera.fnk.activity.gesture;

import com.meltera.fnk.AppTest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.activity.pushconfirm.Auth2FactorActivity;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A push that comes while the lock screen is up is kept, then handed on once the user unlocks. */
@RunWith(RobolectricTestRunner.class)
public class GestureActivityPushTest extends AppTest {
    private ActivityController<GestureActivity> lockScreen;

    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
    }

    @After
    public void tearDown() {
        lockScreen.pause().stop().destroy();
    }

    @Test
    public void pushKeptWhileLockedOpensAfterUnlock() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        lockScreen = Robolectric.buildActivity(GestureActivity.class, new Intent(app, GestureActivity.class)).setup();
        GestureActivity lock = lockScreen.get();

        PushDelivery.receive(server.auth2FactorPush("alice", "Mail", "10.1.2.3", "Chrome"));
        assertFalse(PushDelivery.runHandleService());
        assertNotNull(new UserLoginAndLockManager(app).getLatestUnreadPush().getDatetime());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(notifications).size());

        lock.lockListener.onPasswordSuccess("1235789", new int[]{1, 2, 3, 5, 7, 8, 9});
        assertTrue(PushDelivery.runHandleService());
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !Auth2FactorActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertNull(new UserLoginAndLockManager(app).getLatestUnreadPush().getDatetime());
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }
}
