package com.meltera.fnk.activity.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.fragments.IDPAuthenticationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutOtpActivityTest extends AppTest {
    @Test
    public void deviceCodeScreenLinksToTheDeviceCodeExplanation() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        IDPAuthenticationFragment fragment = AppTestSupport.waitFor(() -> AppTestSupport.find(main, IDPAuthenticationFragment.class));
        fragment.getView().findViewById(R.id.tv_time).performClick();
        Intent about = AppTestSupport.nextStarted(main, AboutOtpActivity.class);
        AboutOtpActivity activity = Robolectric.buildActivity(AboutOtpActivity.class, about).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_default).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_first).getVisibility());
        assertTrue(AppTestSupport.visibleTexts(activity).contains(activity.getString(R.string.about_otp)));
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
    }
}
