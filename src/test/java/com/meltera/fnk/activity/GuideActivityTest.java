package com.meltera.fnk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.meltera.fnk.R;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.application.MelteRaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The launcher comes up through MelteRaApplication with the guide pages; the last page's button leads to binding (binding, then login: BindDeviceActivityNetworkTest). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends AppTest {
    private GuideActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MelteRaApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof GuideActivity);
        return (GuideActivity) activity;
    }

    private Intent clickLastPageButton(GuideActivity guide) {
        View lastPage = (View) GuideActivity.getPageViews(guide).get(3);
        lastPage.findViewById(R.id.iv_guide_start).performClick();
        assertTrue(guide.isFinishing());
        return Shadows.shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void guidePagesThenBindingWhenNoCompany() throws Exception {
        GuideActivity guide = launch();
        assertEquals(4, GuideActivity.getPageViews(guide).size());
        assertTrue(AppTestSupport.visibleTexts(guide).contains("Security guide 1"));
        Intent next = clickLastPageButton(guide);
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
    }
}
