package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest extends AppTest {
    @Test
    public void contactShowsTheCompanyStoredAtBindingAndProductInfoOpens() throws Exception {
        SettingAboutActivity about = SettingsNavigation.openAbout(server);
        ContactActivity contact = SettingsNavigation.open(about, R.id.tvSettingConnect, ContactActivity.class);
        List<String> texts = AppTestSupport.visibleTexts(contact);
        assertTrue(texts.toString(), texts.contains(contact.getString(R.string.contact_us)));
        assertEquals("Acme", ((TextView) contact.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("- Acme Widgets Ltd. -", ((TextView) contact.findViewById(R.id.tv_company_long_name)).getText().toString());
        assertEquals("010-5550100", ((TextView) contact.findViewById(R.id.tv_company_phone)).getText().toString());

        AboutIDPActivity product = SettingsNavigation.open(about, R.id.tvSettingProductInfo, AboutIDPActivity.class);
        assertTrue(AppTestSupport.visibleTexts(product).contains(product.getString(R.string.about_product)));
    }

    @Test
    public void rateOpensTheAppsMarketPageOrSaysThereIsNoMarket() throws Exception {
        SettingAboutActivity about = SettingsNavigation.openAbout(server);
        Uri page = Uri.parse("market://details?id=" + about.getPackageName());
        // starting an activity nothing answers fails as on a phone
        Shadows.shadowOf(about.getApplication()).checkActivities(true);

        about.findViewById(R.id.tvSettingStar).performClick();
        rate();
        assertEquals(about.getString(R.string.grade_no_market), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "com.example.market.Details";
        Shadows.shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), market);
        about.findViewById(R.id.tvSettingStar).performClick();
        rate();
        Intent opened = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getData());
    }

    /** taps "rate" on the dialog shown */
    private static void rate() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
