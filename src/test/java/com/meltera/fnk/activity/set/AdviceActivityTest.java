package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest extends AppTest {
    @Test
    public void emptyFeedbackIsRefusedAndATextIsPosted() throws Exception {
        AdviceActivity advice = SettingsNavigation.open(SettingsNavigation.openAbout(server), R.id.tvSettingAdvices, AdviceActivity.class);

        advice.findViewById(R.id.btn_submit).performClick();
        assertEquals(advice.getString(R.string.toast_advice_null), ShadowToast.getTextOfLatestToast());
        assertTrue(server.advices().isEmpty());

        ((EditText) advice.findViewById(R.id.et_content)).setText("Codes are great");
        ShadowLooper.idleMainLooper();
        advice.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.waitFor(() -> advice.getString(R.string.advice_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Codes are great", server.advices().get(0).get("content"));
        assertEquals("alice", server.advices().get(0).get("username"));
    }
}
