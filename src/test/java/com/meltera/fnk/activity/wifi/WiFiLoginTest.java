package com.meltera.fnk.activity.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.NoticeListActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.ScanWifiLoginBean;
import com.meltera.fnk.net.ApiPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AppConfig;
import unnamed.GsonUtils;
import unnamed.HttpUrlPrefs;
import unnamed.ScanKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** WiFi portal login: the deep link, the login post and its answers; the WiFi QR confirmation. */
@RunWith(RobolectricTestRunner.class)
public class WiFiLoginTest extends AppTest {
    private Context context;

    @Before
    public void bindAndLogin() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the company bound as the bind screen stores it, the user signed in as the login screen stores it
        ScanData company = new ScanData();
        company.enterpriseHost = server.baseUrl();
        company.enterpriseFullName = "Acme Widgets Ltd.";
        company.appKey = "acme-app-key";
        company.appSecret = "acme-app-secret";
        ScanKeyStore.saveScanData(context, company);
        ScanKeyStore.saveAppKey(context, company.appKey);
        ScanKeyStore.saveAppSecret(context, company.appSecret);
        HttpUrlPrefs.setHttpUrl(context, server.baseUrl());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + ApiPaths.LOGIN)
                .post(new FormBody.Builder().add("appKey", company.appKey).add("appSecret", company.appSecret)
                        .add("username", "alice").add("password", "Alice#2024").add("deviceId", "alice-phone").build())
                .build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonObject token = answer.getAsJsonObject("accessTokenDto");
            AccessTokenDto dto = new AccessTokenDto();
            dto.accessToken = token.get("accessToken").getAsString();
            dto.refreshToken = token.get("refreshToken").getAsString();
            AccessTokenDto.storeAccessTokenDtoInfo(context, dto);
        }
        IDPUser user = new IDPUser();
        user.userId = "u-1001";
        user.username = "alice";
        IDPUser.storeIDPUserInfo(context, user);
        AppConfig.saveBoolean(context, "islogin_status", true);
    }

    /** the portal's link opened on the phone: the package manager resolves it to the app's screen */
    private Activity followDeepLink(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meltera://wifi/login?" + query)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = context.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(NoticeListActivity.class.getName(), target.activityInfo.name);
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, link).setup().get();
        Intent next = Shadows.shadowOf(notices).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WiFiConnectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WiFiConnectActivity.class, next).setup().get();
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkLogsInToTheWifiAndShowsThePortalPage() throws Exception {
        Activity screen = followDeepLink("type=portal&mac=aa:bb:cc:00:11:22");
        waitForToast(context.getString(R.string.wifi_login_success));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.wifi_connect_success_layout).getVisibility());
    }

    @Test
    public void refusedAndOverLimitLoginsGiveTheAppsMessages() throws Exception {
        followDeepLink("type=portal");
        waitForToast(context.getString(R.string.wifi_auth_failed));
        followDeepLink("type=portal&mac=aa:00:00:00:00:01");
        waitForToast(context.getString(R.string.wifi_login_success));
        followDeepLink("type=portal&mac=aa:00:00:00:00:02");
        waitForToast(context.getString(R.string.wifi_login_success));
        followDeepLink("type=portal&mac=aa:00:00:00:00:03");
        waitForToast(context.getString(R.string.wifi_mac_max));
    }

    @Test
    public void scannedWifiQrIsConfirmed() throws Exception {
        // what the main screen's scan hands over for a WiFi QR (BaseDrawerActivity.wifiLogin)
        Intent confirm = new Intent(context, ScanWiFiLoginActivity.class)
                .putExtra("scanWifiLoginBean", GsonUtils.fromJson(server.wifiQr(), ScanWifiLoginBean.class));
        ScanWiFiLoginActivity screen = Robolectric.buildActivity(ScanWiFiLoginActivity.class, confirm).setup().get();
        screen.findViewById(R.id.qr_wifi_login_tv_confirm).performClick();
        waitForToast(context.getString(R.string.wifi_login_success));
        assertTrue(screen.isFinishing());
    }
}
