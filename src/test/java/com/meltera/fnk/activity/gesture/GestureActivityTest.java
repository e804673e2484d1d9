package com.meltera.fnk.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.forgetpassword.VerifyAccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest extends AppTest {
    private static UserState state() {
        return new UserLoginAndLockManager(MelteRaApplication.getAppContext())
                .getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId);
    }

    /** logged in, pattern 1-2-3-6 set through the gesture manager (drawn twice); then six minutes away */
    private GestureActivity lockScreenAfterTimeAway() throws Exception {
        AppTestSupport.logIn(server);
        GestureManagerActivity manager = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        manager.findViewById(R.id.chkGesture).performClick();
        GestureActivity set = Robolectric.buildActivity(GestureActivity.class,
                AppTestSupport.nextStarted(manager, GestureActivity.class)).setup().get();
        AppTestSupport.draw(set.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertFalse(set.isFinishing());
        AppTestSupport.draw(set.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        assertEquals(1, state().getLockType());

        AppConfig.saveLong(MelteRaApplication.getAppContext(), "unlock_time", System.currentTimeMillis() - 6 * 60 * 1000L);
        GestureManagerActivity back = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        Intent unlock = AppTestSupport.nextStarted(back, GestureActivity.class);
        return Robolectric.buildActivity(GestureActivity.class, unlock).setup().get();
    }

    @Test
    public void patternSetTwiceUnlocksAfterFiveMinutesAway() throws Exception {
        GestureActivity unlock = lockScreenAfterTimeAway();
        AppTestSupport.draw(unlock.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        assertTrue(System.currentTimeMillis() - AppConfig.getLong(MelteRaApplication.getAppContext(), "unlock_time") < 60 * 1000L);
    }

    @Test
    public void fiveWrongPatternsLockOutEvenTheRightOneAndLeaveTheAccountCheck() throws Exception {
        GestureActivity unlock = lockScreenAfterTimeAway();
        for (int i = 0; i < 4; i++) {
            AppTestSupport.draw(unlock.findViewById(R.id.lv_lock), 7, 8, 9, 6);
        }
        assertEquals(unlock.getString(R.string.gesture_mode_error, "1"),
                ((TextView) unlock.findViewById(R.id.tv_hint)).getText().toString());
        AppTestSupport.draw(unlock.findViewById(R.id.lv_lock), 7, 8, 9, 6);
        assertEquals(unlock.getString(R.string.lock_gesture), ((TextView) unlock.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals(1, state().getFiveGesture());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppTestSupport.draw(unlock.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertFalse(unlock.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        Intent verify = AppTestSupport.nextStarted(unlock, VerifyAccountActivity.class);
        assertEquals("GestureActivity", verify.getStringExtra("fromActivity"));
    }
}
