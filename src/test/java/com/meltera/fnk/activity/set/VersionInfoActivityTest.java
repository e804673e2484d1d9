package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.fragments.SettingFragment;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {
    private IdpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void versionScreenShowsTheAppVersionAndTheBoundCompany() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        SettingFragment settings = AppTestSupport.waitFor(() -> AppTestSupport.find(main, SettingFragment.class));
        settings.getView().findViewById(R.id.tv_settingAboutsetting).performClick();
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class,
                AppTestSupport.nextStarted(main, SettingAboutActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        about.findViewById(R.id.tvSettingVersion).performClick();
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class,
                AppTestSupport.nextStarted(about, VersionInfoActivity.class)).setup().get();
        String versionName = version.getPackageManager().getPackageInfo(version.getPackageName(), 0).versionName;
        assertTrue(((TextView) version.findViewById(R.id.tv_version)).getText().toString().endsWith(versionName));
        assertEquals("Acme Widgets Ltd.", ((TextView) version.findViewById(R.id.tv_company_long_name)).getText().toString());
    }
}
