package com.meltera.fnk.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The main screen reached by binding the company and logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class IDPMainActivityTest {

    private IdpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the next started activity of the given class, waiting up to 10 s while the main looper runs */
    static Intent awaitStarted(Class<?> activityClass) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(activityClass.getSimpleName() + " not started");
    }

    /** binds the company by its QR code and logs in as alice; returns the main screen */
    static IDPMainActivity logInToMain(IdpServerStandIn server) throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        Intent login = awaitStarted(AccountActivity.class);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        ((EditText) account.findViewById(R.id.et_password)).setText("Alice#2024");
        account.findViewById(R.id.but_account_psw_login).performClick();
        Intent main = awaitStarted(IDPMainActivity.class);
        return Robolectric.buildActivity(IDPMainActivity.class, main).setup().get();
    }

    @Test
    public void mainScreenShowsThreeTabsAndSwitchesBetweenThem() throws Exception {
        IDPMainActivity main = logInToMain(server);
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
        return startServerWith("company", field, value, field2, value2);
    }

    /** a stand-in whose seed section (company, version) has the given fields changed */
    private IdpServerStandIn startServerWith(String section, String field, Object value, String field2, Object value2) throws Exception {
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(IdpServerStandIn.DEFAULT_SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject company = seed.getAsJsonObject(section);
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
        IDPMainActivity main = logInToMain(startServerWithCompany("expired", true, "status", "DISABLED"));
        Intent expire = awaitStarted(ExpireActivity.class);
        ExpireActivity screen = Robolectric.buildActivity(ExpireActivity.class, expire).setup().get();
        assertEquals("Acme Widgets Ltd.", ((TextView) screen.findViewById(R.id.company_name)).getText().toString());
        assertEquals("acme", ((TextView) screen.findViewById(R.id.company_id)).getText().toString());
        assertTrue(AccessTokenDto.getAccessTokenDto(main).accessToken != null
                && !AccessTokenDto.getAccessTokenDto(main).accessToken.isEmpty());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitStarted(AccountActivity.class);
        String token = AccessTokenDto.getAccessTokenDto(main).accessToken;
        assertTrue("token kept: " + token, token == null || token.isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpdateShowsADialogThatStaysAndDownloadsThePackage() throws Exception {
        IDPMainActivity main = logInToMain(startServerWith("version", "newVersion", "2.0", "type", 2));
        for (int i = 0; i < 500 && (main.updateChecker == null || !main.updateChecker.isDialogShowing2()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(main.updateChecker.isDialogShowing2());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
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
        IDPMainActivity main = logInToMain(server);
        ((View) awaitText(main, "Bookmarks").getParent()).performClick();
        View wiki = awaitText(main, "Wiki");
        while (!wiki.hasOnClickListeners() && wiki.getParent() instanceof View) wiki = (View) wiki.getParent();
        wiki.performClick();
        Intent details = awaitStarted(BookMarketDetailsActivity.class);
        BookMarketDetailsActivity screen = Robolectric.buildActivity(BookMarketDetailsActivity.class, details).setup().get();
        awaitText(screen, "alice.wiki");
        screen.findViewById(R.id.ll_password).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Wiki#2024", clipboard.getText().toString());
    }

    @Test
    public void lockedEnterpriseAsksTheUserToLogOut() throws Exception {
        IDPMainActivity main = logInToMain(startServerWithCompany("locked", true, "locked", true));
        String message = main.getString(R.string.login_password_alter_push);
        View shown = null;
        for (int i = 0; i < 500 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) shown = findText(dialog.getWindow().getDecorView(), message);
            if (shown == null) Thread.sleep(20);
        }
        assertNotNull(message + " not shown", shown);
    }

    @Test
    public void companyAppsListedFromTheServerAndAWebAppOpens() throws Exception {
        IDPMainActivity main = logInToMain(server);
        View mail = null;
        for (int i = 0; i < 500 && mail == null; i++) {
            ShadowLooper.idleMainLooper();
            mail = findText(main.getWindow().getDecorView(), "Mail");
            if (mail == null) Thread.sleep(20);
        }
        assertNotNull("Mail not shown: " + AppTestSupport.visibleTexts(main), mail);
        assertTrue(AppTestSupport.visibleTexts(main).toString(), AppTestSupport.visibleTexts(main).containsAll(java.util.Arrays.asList("HR", "CRM")));
        while (!mail.hasOnClickListeners() && mail.getParent() instanceof View) mail = (View) mail.getParent();
        mail.performClick();
        Intent web = awaitStarted(IDPWebAppActivity.class);
        assertNotNull(web.getSerializableExtra("app"));
    }

    /** the view showing the text, waiting up to 10 s while the main looper runs */
    private static View awaitText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            View found = findText(activity.getWindow().getDecorView(), text);
            if (found != null) return found;
            Thread.sleep(20);
        }
        throw new AssertionError(text + " not shown: " + AppTestSupport.visibleTexts(activity));
    }

    @Test
    public void noticeBannerOpensTheNoticeWhichIsMarkedRead() throws Exception {
        IDPMainActivity main = logInToMain(server);
        View welcome = awaitText(main, "Welcome");
        while (!welcome.hasOnClickListeners() && welcome.getParent() instanceof View) welcome = (View) welcome.getParent();
        welcome.performClick();
        Intent trend = awaitStarted(TrendActivity.class);
        TrendActivity screen = Robolectric.buildActivity(TrendActivity.class, trend).setup().get();
        for (int i = 0; i < 500 && server.readNotices("alice").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, server.readNotices("alice").size());
        assertTrue(AppTestSupport.visibleTexts(screen).toString(), AppTestSupport.visibleTexts(screen).contains("Welcome"));
    }

    @Test
    public void searchFindsTheLoadedAppsByName() throws Exception {
        IDPMainActivity main = logInToMain(server);
        awaitText(main, "Mail");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent search = awaitStarted(SearchActivityNewActivity.class);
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
