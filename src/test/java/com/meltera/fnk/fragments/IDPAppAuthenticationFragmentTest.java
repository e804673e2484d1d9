package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.DeviceInfo;
import unnamed.OtpDatabase;
import unnamed.OtpGenerator;
import unnamed.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class IDPAppAuthenticationFragmentTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // the phone's animations off (developer options): the codes' ticking list then settles between frames
        ValueAnimator.setDurationScale(0f);
        // each test is a fresh install: the app's process-wide cache must not carry the last test's database
        ReflectionHelpers.setStaticField(OtpDatabase.class, "instance", null);
    }

    /** the code a row shows: the TOTP of the secret now, or of the last period if it just turned */
    static void assertShowsTotp(String secret, View row) throws Exception {
        OtpGenerator generator = new OtpGenerator();
        long now = System.currentTimeMillis();
        String shown = ((TextView) row.findViewById(R.id.item_icredit_number)).getText().toString();
        assertTrue(shown, shown.equals(generator.generateCode(secret, generator.getValueAtTime(now)))
                || shown.equals(generator.generateCode(secret, generator.getValueAtTime(now - 2000L))));
    }

    static List<String> names(List<AddIdpAppBean> apps) {
        List<String> names = new ArrayList<>();
        for (AddIdpAppBean app : apps) names.add(app.getName());
        return names;
    }

    @Test
    public void companyAppCodesAreSyncedCachedShownAndDeletedByLongPress() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        AuthenticationFragment tabs = AppTestSupport.waitFor(() -> AppTestSupport.find(main, AuthenticationFragment.class));
        // the signed-in name written while the screen is up refreshes it: its tabs stay three
        User.getUserSp(main).edit().putString(User.USERNAME_KEY, "alice").commit();
        assertEquals(3, ((TabLayout) tabs.getView().findViewById(R.id.tab_title_authentication)).getTabCount());
        ((TabLayout) tabs.getView().findViewById(R.id.tab_title_authentication)).getTabAt(1).select();
        IDPAppAuthenticationFragment fragment = AppTestSupport.waitFor(() -> AppTestSupport.find(main, IDPAppAuthenticationFragment.class));
        RecyclerView list = fragment.getView().findViewById(R.id.rcl_idp_apps);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        // the seeded apps of alice came from the server into the cache (newest first) and onto the screen
        OtpDatabase cache = OtpDatabase.getInstance(main);
        assertEquals("[HR, Mail]", names(cache.getIdpApps()).toString());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(cache.getIdpApps().get(i).getName(), ((TextView) row.findViewById(R.id.item_icredit_name)).getText().toString());
            assertShowsTotp(cache.getIdpApps().get(i).getOtpSecret(), row);
        }
        // a long press on Mail asks, and the confirmation deletes it on the server and in the cache
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_button).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("[HR]", names(cache.getIdpApps()).toString());
        // the server no longer lists it for this device
        String token = AccessTokenDto.getAccessTokenDto(main).accessToken;
        String listed = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerConfig.getIdpAppListUrl() + DeviceInfo.getDeviceId() + "?access_token=" + token).build()).execute().body().string();
        assertTrue(listed, listed.contains("alice.hr") && !listed.contains("alice.mail"));
    }
}
