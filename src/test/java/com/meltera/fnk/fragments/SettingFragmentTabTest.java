package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.set.SettingsNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTabTest extends AppTest {
    @Test
    public void settingsShowUserAndCompanyAndLeadToTheirScreens() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        SettingFragment fragment = SettingsNavigation.settingsTab(main);
        View view = fragment.getView();
        List<String> texts = AppTestSupport.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("alice") && texts.contains("Acme Widgets Ltd."));
        // no VPN set up on this device (is_geer_vpn unset): its entry stays hidden
        assertEquals(View.GONE, view.findViewById(R.id.tv_settingvpn).getVisibility());
        view.findViewById(R.id.tv_setting_invite).performClick();
        assertNotNull(AppTestSupport.nextStarted(main, com.meltera.fnk.activity.set.InviteActivity.class));
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.tv_settingAboutsetting).performClick();
        assertNotNull(AppTestSupport.nextStarted(main, com.meltera.fnk.activity.set.SettingAboutActivity.class));
    }
}
