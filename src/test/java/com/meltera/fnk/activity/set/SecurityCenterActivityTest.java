package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.gesture.GestureManagerActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityCenterActivityTest extends AppTest {
    private static int lockType() {
        return new UserLoginAndLockManager(MelteRaApplication.getAppContext())
                .getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getLockType();
    }

    private static void submitPassword(String password) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(password);
        dialog.findViewById(R.id.tv_sumbit).performClick();
    }

    @Test
    public void gestureIsSetFromTheCentreAndTurnedOffWithThePasswordTheServerChecks() throws Exception {
        AppTestSupport.logIn(server);
        ActivityController<SecurityCenterActivity> controller = Robolectric.buildActivity(SecurityCenterActivity.class).setup();
        SecurityCenterActivity center = controller.get();

        AppTestSupport.clickOption(center, 0);
        Intent manager = AppTestSupport.nextStarted(center, GestureManagerActivity.class);
        GestureManagerActivity gestureManager = Robolectric.buildActivity(GestureManagerActivity.class, manager).setup().get();
        gestureManager.findViewById(R.id.chkGesture).performClick();
        Intent set = AppTestSupport.nextStarted(gestureManager, GestureActivity.class);
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, set).setup().get();
        AppTestSupport.draw(gesture.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        AppTestSupport.draw(gesture.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        assertEquals(1, lockType());

        controller.pause().resume();
        AppTestSupport.clickOption(center, 0);
        submitPassword("wrong-password");
        AppTestSupport.waitFor(() -> center.getString(R.string.security_center_password_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lockType());

        submitPassword("Alice#2024");
        AppTestSupport.waitFor(() -> center.getString(R.string.security_center_lock_off)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lockType());
    }
}
