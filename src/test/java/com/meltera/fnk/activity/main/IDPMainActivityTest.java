package com.meltera.fnk.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.ExpireActivity;
import com.meltera.fnk.activity.IDPWebAppActivity;
import com.meltera.fnk.server.IdpServerStandIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.fnk.domain.AccessTokenDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen reached by binding the company and logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class IDPMainActivityTest extends AppTest {
    @Test
    public void mainScreenShowsThreeTabsAndSwitchesBetweenThem() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        ViewPager pager = IDPMainActivity.viewPager;
        assertNotNull(pager.getAdapter());
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.rbOTP).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rbSetting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbSetting)).isChecked());
    }

    /** a stand-in whose company record has the given fields changed */
    private IdpServerStandIn startServerWithCompany(String field, Object value, String field2, Object value2) throws Exception {
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(IdpServerStandIn.DEFAULT_SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject company = seed.getAsJsonObject("company");
        for (Object[] change : new Object[][]{{field, value}, {field2, value2}}) {
            if (change[1] instanceof Boolean) company.addProperty((String) change[0], (Boolean) change[1]);
            else if (change[1] instanceof Integer) company.addProperty((String) change[0], (Integer) change[1]);
            else company.addProperty((String) change[0], (String) change[1]);
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = IdpServerStandIn.start(file.getPath());
        return server;
    }

    @Test
    public void expiredDisabledCompanyLeadsToExpireActivityWhoseLogoutClearsTheSession() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(startServerWithCompany("expired", true, "status", "DISABLED"));
        Intent expire = AppTestSupport.nextStarted(ExpireActivity.class);
        ExpireActivity screen = Robolectric.buildActivity(ExpireActivity.class, expire).setup().get();
        assertEquals("Acme Widgets Ltd.", ((TextView) screen.findViewById(R.id.company_name)).getText().toString());
        assertEquals("acme", ((TextView) screen.findViewById(R.id.company_id)).getText().toString());
        assertTrue(AccessTokenDto.getAccessTokenDto(main).accessToken != null
                && !AccessTokenDto.getAccessTokenDto(main).accessToken.isEmpty());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.nextStarted(AccountActivity.class);
        String token = AccessTokenDto.getAccessTokenDto(main).accessToken;
        assertTrue("token kept: " + token, token == null || token.isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpdateShowsADialogThatStaysAndDownloadsThePackage() throws Exception {
        server.offerVersion("2.0", 2);
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        AppTestSupport.waitFor(() -> main.updateChecker != null && main.updateChecker.isDialogShowing2());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster sign-in and bug fixes.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.updateChecker.isDialogShowing2());
        assertEquals("2.0", unnamed.AppConfig.getString(main, "forceApkVersion"));
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.meltera.fnk.service.DownFileService", service.getComponent().getClassName());
        assertTrue(service.getStringExtra("apkUrl").endsWith("idaas-2.0.apk"));
    }

    @Test
    public void bookmarkDetailsFetchAndDecryptTheSavedAccountWhosePasswordIsCopied() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        ((View) awaitText(main, "Bookmarks").getParent()).performClick();
        click(awaitText(main, "Wiki"));
        Intent details = AppTestSupport.nextStarted(BookMarketDetailsActivity.class);
        BookMarketDetailsActivity screen = Robolectric.buildActivity(BookMarketDetailsActivity.class, details).setup().get();
        awaitText(screen, "alice.wiki");
        screen.findViewById(R.id.ll_password).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Wiki#2024", clipboard.getText().toString());
    }

    @Test
    public void lockedEnterpriseAsksTheUserToLogOut() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(startServerWithCompany("locked", true, "locked", true));
        String message = main.getString(R.string.login_password_alter_push);
        AppTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), message) != null;
        });
    }

    @Test
    public void companyAppsListedFromTheServerAndAWebAppOpensRefreshingATokenOlderThanADayFirst() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        View mail = awaitText(main, "Mail");
        assertTrue(AppTestSupport.visibleTexts(main).toString(), AppTestSupport.visibleTexts(main).containsAll(java.util.Arrays.asList("HR", "CRM")));
        String token = AccessTokenDto.getAccessTokenDto(main).accessToken;
        click(mail);
        assertNotNull(AppTestSupport.nextStarted(IDPWebAppActivity.class).getSerializableExtra("app"));
        assertEquals(token, AccessTokenDto.getAccessTokenDto(main).accessToken);
        // a token taken more than a day ago is refreshed before the app opens
        unnamed.AppConfig.saveLong(main, "token_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        click(mail);
        assertNotNull(AppTestSupport.nextStarted(IDPWebAppActivity.class).getSerializableExtra("app"));
        assertNotEquals(token, AccessTokenDto.getAccessTokenDto(main).accessToken);
    }

    @Test
    public void aNativeAppOffersItsDownloadPageUntilItsPackageIsInstalledThenOpensIt() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        click(awaitText(main, "Expenses"));
        Intent download = awaitIntent(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(server.baseUrl() + "/public/download/expenses.apk", download.getDataString());
        assertEquals(main.getString(R.string.app_not_installed_download), ShadowToast.getTextOfLatestToast());
        install("com.acme.expenses");
        click(awaitText(main, "Expenses"));
        assertEquals("app-expenses", awaitIntent(started("com.acme.expenses")).getStringExtra("applicationUuid"));
    }

    @Test
    public void anAppWithSeveralAccountsOpensWithTheAccountChosenInTheDialog() throws Exception {
        install("com.acme.crm");
        install("com.acme.files");
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        // single sign-on into a native app: the chosen account's native token
        Intent crm = chooseAccount(main, "CRM", "alice.admin", "com.acme.crm");
        assertEquals("app-crm", crm.getStringExtra("applicationUuid"));
        assertEquals("alice.admin", server.appAccountOf(crm.getStringExtra("nativeToken")));
        // a native OIDC app: the rp token and the chosen account's id token
        Intent files = chooseAccount(main, "Files", "alice.archive", "com.acme.files");
        assertEquals("alice.archive", server.appAccountOf(files.getStringExtra("idToken")));
        assertNotNull(files.getStringExtra("rpToken"));
    }

    /** taps the app, then the account in the dialog listing the accounts; the intent that opens the package */
    private static Intent chooseAccount(IDPMainActivity main, String app, String account, String packageName) throws Exception {
        click(awaitText(main, app));
        Dialog dialog = AppTestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && findText(latest.getWindow().getDecorView(), account) != null ? latest : null;
        });
        assertTrue(((TextView) dialog.findViewById(R.id.authorize_dia_title)).getText().toString().startsWith(app + ": choose one of your 2 accounts"));
        click(findText(dialog.getWindow().getDecorView(), account));
        assertFalse(dialog.isShowing());
        return awaitIntent(started(packageName));
    }

    @Test
    public void optionalUpdateIsDownloadedPutOffOrIgnoredForThisVersion() throws Exception {
        server.offerVersion("2.0", 1);
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        Dialog offer = awaitUpdateOffer(main);
        assertEquals("Faster sign-in and bug fixes.", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        offer.findViewById(R.id.txt_cancel_finger).performClick();   // later
        assertFalse(offer.isShowing());
        offer = checkAgain(main);
        offer.findViewById(R.id.txt_finger_login).performClick();    // update now
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.meltera.fnk.service.DownFileService", service.getComponent().getClassName());
        assertTrue(service.getStringExtra("apkUrl").endsWith("idaas-2.0.apk"));
        assertEquals("", unnamed.AppConfig.getString(main, "ignoreApkVersion"));
        offer = checkAgain(main);
        ((android.widget.CheckBox) offer.findViewById(R.id.checkbox)).setChecked(true);
        offer.findViewById(R.id.txt_finger_login).performClick();    // ignore this version
        assertEquals("2.0", unnamed.AppConfig.getString(main, "ignoreApkVersion"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        main.updateController = null;
        main.versionResponse = null;
        main.onSuccess();
        AppTestSupport.waitFor(() -> main.versionResponse);
        ShadowLooper.idleMainLooper();
        assertNull(main.updateController);
    }

    /** the version check runs again (as once the VPN is up); the update offered anew */
    private static Dialog checkAgain(IDPMainActivity main) throws Exception {
        main.updateController = null;
        main.onSuccess();
        return awaitUpdateOffer(main);
    }

    private static Dialog awaitUpdateOffer(IDPMainActivity main) throws Exception {
        AppTestSupport.waitFor(() -> main.updateController);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.title_finger_msg_id), ((TextView) offer.findViewById(R.id.message_box_title)).getText().toString());
        assertTrue(offer.isShowing());
        return offer;
    }

    /** the next started activity's intent that matches, waiting up to 10 s */
    private static Intent awaitIntent(java.util.function.Predicate<Intent> wanted) throws Exception {
        return AppTestSupport.waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) return next;
            }
            return null;
        });
    }

    private static java.util.function.Predicate<Intent> started(String packageName) {
        return intent -> intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName());
    }

    /** the package is installed on the phone with a launcher screen */
    private static void install(String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** taps the item the view belongs to */
    private static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** the view showing the text, waiting up to 10 s while the main looper runs */
    private static View awaitText(Activity activity, String text) throws Exception {
        return AppTestSupport.waitFor(() -> findText(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void noticeBannerOpensTheNoticeWhichIsMarkedRead() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        click(awaitText(main, "Welcome"));
        Intent trend = AppTestSupport.nextStarted(TrendActivity.class);
        TrendActivity screen = Robolectric.buildActivity(TrendActivity.class, trend).setup().get();
        AppTestSupport.waitFor(() -> !server.readNotices("alice").isEmpty());
        assertEquals(1, server.readNotices("alice").size());
        assertTrue(AppTestSupport.visibleTexts(screen).toString(), AppTestSupport.visibleTexts(screen).contains("Welcome"));
    }

    @Test
    public void searchFindsTheLoadedAppsByName() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        awaitText(main, "Mail");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent search = AppTestSupport.nextStarted(SearchActivityNewActivity.class);
        SearchActivityNewActivity screen = Robolectric.buildActivity(SearchActivityNewActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("hr");
        awaitText(screen, "HR");
        assertTrue(findText(screen.getWindow().getDecorView(), "Mail") == null);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
