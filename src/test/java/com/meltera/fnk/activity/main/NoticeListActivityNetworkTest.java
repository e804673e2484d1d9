package com.meltera.fnk.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltera.fnk.R;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.net.ApiPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiUrls;
import unnamed.DeviceInfo;
import unnamed.HttpUrlPrefs;

/** The notice list over the network: HTTP 401 refreshes the token once and the call is sent again; a network failure. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityNetworkTest extends AppTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = MelteRaApplication.getAppContext();
        HttpUrlPrefs.setHttpUrl(context, server.baseUrl());
        ApiUrls.setBaseUrl(server.baseUrl());
        // alice signs in on this device (the form the app's login posts); the app keeps the token it answers
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + ApiPaths.LOGIN)
                .post(new FormBody.Builder().add("username", "alice").add("password", "Alice#2024")
                        .add("deviceId", DeviceInfo.getDeviceId()).add("appKey", "acme-app-key")
                        .add("appSecret", "acme-app-secret").build()).build()).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            AccessTokenDto.storeAccessTokenDtoInfo(context,
                    new Gson().fromJson(answer.get("accessTokenDto"), AccessTokenDto.class));
        }
    }

    private NoticeListActivity openAndWait() throws InterruptedException {
        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        for (int i = 0; i < 500 && screen.mRvPersonalAppsLinear.getAdapter() == null
                && screen.tvNoNotice.getVisibility() != View.VISIBLE && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheListLoads() throws Exception {
        String expired = AccessTokenDto.getAccessTokenDto(context).accessToken;
        server.expireAccessTokens();
        NoticeListActivity screen = openAndWait();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen.notices.size() > 0);
        assertEquals(View.VISIBLE, screen.mRvPersonalAppsLinear.getVisibility());
        assertNotEquals(expired, AccessTokenDto.getAccessTokenDto(context).accessToken);
    }

    @Test
    public void networkFailureShowsTheAppsMessage() throws Exception {
        server.stop();
        NoticeListActivity screen = openAndWait();
        assertEquals(screen.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
