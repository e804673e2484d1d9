package com.meltera.fnk.activity.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.cloud.SpeakerVerifier;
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
import org.robolectric.Shadows;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class VoicePrintActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static int lockType() {
        return new UserLoginAndLockManager(MelteRaApplication.getAppContext())
                .getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getLockType();
    }

    @Test
    public void voicePrintEnrolledFromTheCentreLocksTheAppAfterFiveMinutesAwayAndUnlocksOnlyForTheEnrolledVoice() throws Exception {
        AppTestSupport.logIn(server);
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        AppTestSupport.clickOption(center, 3);
        VoicePrintManagerActivity manager = Robolectric.buildActivity(VoicePrintManagerActivity.class,
                AppTestSupport.nextStarted(center, VoicePrintManagerActivity.class)).setup().get();
        manager.findViewById(R.id.chk_voice).performClick();
        Intent enrolIntent = AppTestSupport.nextStarted(manager, VoicePrintActivity.class);
        assertEquals(1002, enrolIntent.getIntExtra("type", 0));
        VoicePrintActivity enrol = Robolectric.buildActivity(VoicePrintActivity.class, enrolIntent).setup().get();
        AppTestSupport.waitFor(() -> enrol.numberPwdParts != null);
        String[] parts = enrol.numberPwdParts;

        enrol.findViewById(R.id.voice_micro_img).performLongClick();
        SpeakerVerifier.speak("alice", "00000000".equals(parts[0]) ? "11111111" : "00000000");
        AppTestSupport.waitFor(() -> enrol.getString(R.string.not_voice)
                .equals(((TextView) enrol.findViewById(R.id.tv_voice_hint)).getText().toString()));
        for (int i = 0; i < 3; i++) {
            enrol.findViewById(R.id.voice_micro_img).performLongClick();
            SpeakerVerifier.speak("alice", parts[i]);
        }
        AppTestSupport.waitFor(enrol::isFinishing);
        AppTestSupport.waitFor(() -> lockType() == 4);

        AppConfig.saveLong(MelteRaApplication.getAppContext(), "unlock_time", System.currentTimeMillis() - 6 * 60 * 1000L);
        GestureManagerActivity back = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        Intent unlock = AppTestSupport.nextStarted(back, VoicePrintActivity.class);
        assertEquals(2003, unlock.getIntExtra("type", 0));
        VoicePrintActivity lockScreen = Robolectric.buildActivity(VoicePrintActivity.class, unlock).setup().get();
        assertTrue(lockScreen.findViewById(R.id.tv_voice_unrecognize).isShown());
        assertFalse(lockScreen.isFinishing());

        TextView hint = (TextView) lockScreen.findViewById(R.id.tv_voice_hint);
        String prompt = ((TextView) lockScreen.findViewById(R.id.tv_voice_show)).getText().toString();
        lockScreen.findViewById(R.id.voice_micro_img).performLongClick();
        SpeakerVerifier.speak("mallory", prompt);
        AppTestSupport.waitFor(() -> lockScreen.getString(R.string.not_voice).equals(hint.getText().toString()));
        assertFalse(lockScreen.isFinishing());
        lockScreen.findViewById(R.id.voice_micro_img).performLongClick();
        SpeakerVerifier.speak("alice", prompt);
        AppTestSupport.waitFor(lockScreen::isFinishing);
    }
}
