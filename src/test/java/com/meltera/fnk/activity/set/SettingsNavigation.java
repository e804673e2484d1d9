package com.meltera.fnk.activity.set;

import android.app.Activity;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.fragments.SettingFragment;
import com.meltera.fnk.server.IdpServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The way into the settings screens the settings tests share: logged in through the login screen, the settings tab, its entries. */
public final class SettingsNavigation {

    private SettingsNavigation() {
    }

    /** the settings tab of the main screen */
    public static SettingFragment settingsTab(IDPMainActivity main) throws Exception {
        return AppTestSupport.waitFor(() -> AppTestSupport.find(main, SettingFragment.class));
    }

    /** taps the entry of the given id on the screen (or, for the main screen, its settings tab); the screen it starts, set up */
    public static <T extends Activity> T open(Activity from, int entryId, Class<T> target) throws Exception {
        if (from instanceof IDPMainActivity) {
            settingsTab((IDPMainActivity) from).getView().findViewById(entryId).performClick();
        } else {
            from.findViewById(entryId).performClick();
        }
        T screen = Robolectric.buildActivity(target, AppTestSupport.nextStarted(from, target)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** binds "bind-acme", logs alice in, settings > about */
    public static SettingAboutActivity openAbout(IdpServerStandIn server) throws Exception {
        return open(AppTestSupport.logInAndOpenMain(server), R.id.tv_settingAboutsetting, SettingAboutActivity.class);
    }

    /** binds "bind-acme", logs alice in, settings > invite */
    public static InviteActivity openInvite(IdpServerStandIn server) throws Exception {
        return open(AppTestSupport.logInAndOpenMain(server), R.id.tv_setting_invite, InviteActivity.class);
    }
}
