package com.meltera.fnk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.fragments.LoginFragmentTwo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpUrlPrefs;
import unnamed.ScanKeyStore;
import unnamed.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest extends AppTest {
    private String shippedDemoHost;

    @Before
    public void setUp() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shippedDemoHost = ServerConfig.demoUrl;
    }

    @After
    public void tearDown() {
        ServerConfig.demoUrl = shippedDemoHost;
        ServerConfig.setDemoMode(RuntimeEnvironment.getApplication(), false);
        LoginFragmentTwo.isDemoLogin = false;
    }

    /** launcher (GuideActivity) -> its last page's button -> BindDeviceActivity, as no company is bound yet */
    public static BindDeviceActivity bindScreenFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        List<?> pages = GuideActivity.getPageViews(guide);
        ((View) pages.get(pages.size() - 1)).findViewById(R.id.iv_guide_start).performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BindDeviceActivity.class, next).setup().get();
    }


    /** taps "bind", takes the scan the app starts and hands the scanned text back as CaptureActivity does */
    public static void scan(BindDeviceActivity bind, String qrText) {
        bind.findViewById(R.id.bind_bt).performClick();
        ShadowActivity.IntentForResult scanRequest = Shadows.shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanRequest.intent.getComponent().getClassName());
        assertEquals(2, scanRequest.intent.getIntExtra("scan_type", 0));
        Shadows.shadowOf(bind).getNextStartedActivity();
        Intent result = new Intent().putExtra("RESULT_SCAN", qrText);
        Shadows.shadowOf(bind).receiveResult(scanRequest.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    private String companyJson() {
        return "{\"enterpriseHost\":\"" + server.baseUrl() + "/\",\"enterpriseFullName\":\"Acme Widgets Ltd.\","
                + "\"enterpriseShortName\":\"Acme\",\"enterprisePhone\":\"010-5550100\",\"logoUrl\":\"" + server.baseUrl()
                + "/public/logo/acme.png\",\"appKey\":\"acme-app-key\",\"appSecret\":\"acme-app-secret\","
                + "\"enterpriseId\":\"acme\",\"loginType\":\"USER_PASSWORD\",\"pkiCode\":\"acme-pki\"}";
    }

    @Test
    public void bindByCompanyQrSavesTheCompanyAndOpensItsLogin() {
        BindDeviceActivity bind = bindScreenFromLauncher();
        scan(bind, server.qrPayload(companyJson(), "AcmeKey1"));
        Intent login = Shadows.shadowOf(bind).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(server.baseUrl(), HttpUrlPrefs.getHttpUrl(bind));
        assertEquals("acme-app-key", ScanKeyStore.getScanAppKey(bind));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aPayloadThatDoesNotDecryptOrAVpnOnlyCodeIsRefused() {
        BindDeviceActivity bind = bindScreenFromLauncher();
        String other = server.qrPayload(companyJson(), "AcmeKey1");
        scan(bind, other.replace("AcmeKey1", "OtherKy2"));
        assertEquals(bind.getString(R.string.qr_invalid), ShadowToast.getTextOfLatestToast());
        scan(bind, server.qrPayload("{\"vh\":\"vpn.acme.example\",\"vp\":443,\"un\":\"alice\",\"us\":\"secret\"}", "AcmeKey1"));
        assertEquals(bind.getString(R.string.vpn_code_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(bind).getNextStartedActivity());
        assertEquals("", ScanKeyStore.getScanAppKey(bind));
    }

    @Test
    public void bindByLinkQrDownloadsTheCompany() throws Exception {
        final BindDeviceActivity bind = bindScreenFromLauncher();
        scan(bind, server.linkQr("bind-acme"));
        assertTrue(AppTestSupport.waitFor(() -> Shadows.shadowOf(bind).getNextStartedActivity() != null));
        assertEquals(server.baseUrl(), HttpUrlPrefs.getHttpUrl(bind));
        assertEquals("acme-app-key", ScanKeyStore.getScanAppKey(bind));
    }

    @Test
    public void linkQrOfAnUnknownUsedOrExpiredCodeGivesItsMessage() throws Exception {
        final BindDeviceActivity bind = bindScreenFromLauncher();
        String[][] cases = {{"bind-none", bind.getString(R.string.scan_error)},
                {"bind-used", bind.getString(R.string.scan_fail)}, {"bind-old", bind.getString(R.string.scan_expired)}};
        for (final String[] c : cases) {
            ShadowToast.reset();
            scan(bind, server.linkQr(c[0]));
            assertTrue(c[0], AppTestSupport.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
        }
        assertEquals("", ScanKeyStore.getScanAppKey(bind));
    }

    /** "view demo" (the description link) logs in to the demo company, its host pointed at the stand-in, and opens the main screen */
    @Test
    public void viewDemoLogsInToTheDemoCompanyAndOpensTheMainScreen() throws Exception {
        ServerConfig.demoUrl = server.baseUrl();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BindDeviceActivity bind = bindScreenFromLauncher();
        bind.findViewById(R.id.bind_info_description).performClick();
        Intent main = AppTestSupport.nextStarted(bind, IDPMainActivity.class);
        assertTrue(main.getBooleanExtra("demo_login_action", false));
        assertEquals("683777773951403015", IDPUser.getIDPUser(bind).userId);
        assertEquals(bind.getString(R.string.demo_hint), ShadowToast.getTextOfLatestToast());
        IDPMainActivity screen = Robolectric.buildActivity(IDPMainActivity.class, main).setup().get();
        assertFalse(screen.isFinishing());
    }
}
