package com.meltera.fnk.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.server.IdpServerStandIn;
import com.meltera.fnk.service.PushMessageHandleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;
import unnamed.ApiUrls;
import unnamed.DeviceInfo;
import unnamed.HttpUrlPrefs;
import unnamed.SpUtils;

/** Test helper of the push tests: a logged-in phone against the server stand-in, and pushes delivered as JPush does. */
public final class PushDelivery {

    private PushDelivery() {
    }

    /**
     * Signs the user in at the stand-in's login route with this phone's device id and keeps the session
     * the way LoginFragmentTwo.onLoginSuccess keeps it (login flag, user, bind username, access token, host).
     */
    public static void loggedIn(IdpServerStandIn server, String username, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpUrlPrefs.setHttpUrl(app, server.baseUrl());
        ApiUrls.setBaseUrl(server.baseUrl());
        JsonObject answer = login(username, password, DeviceInfo.getDeviceId());
        IDPUser user = new Gson().fromJson(answer.get("userInfo"), IDPUser.class);
        SpUtils.saveBoolean(app, "islogin_status", true);
        IDPUser.storeIDPUserInfo(app, user);
        IDPUser.storeBindUsername(app, user.userId);
        AccessTokenDto.storeAccessTokenDtoInfo(app, new Gson().fromJson(answer.get("accessTokenDto"), AccessTokenDto.class));
    }

    /** the stand-in's login answer for the account from the given device (another phone when not this one's id) */
    public static JsonObject login(String username, String password, String deviceId) throws Exception {
        String form = "username=" + enc(username) + "&password=" + enc(password) + "&deviceId=" + enc(deviceId)
                + "&appKey=acme-app-key&appSecret=acme-app-secret";
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.LOGIN_URL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            body = scanner.useDelimiter("\\A").next();
        }
        return new Gson().fromJson(body, JsonObject.class);
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** hands the custom message to the receiver as JPush does */
    public static void receive(String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        new MyPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** runs the PushMessageHandleService start the receiver asked for; false when it asked for none */
    public static boolean runHandleService() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null) {
            return false;
        }
        Robolectric.buildService(PushMessageHandleService.class, started).create().startCommand(0, 1);
        return true;
    }

    /** delivers the push and returns the screen it opened, set up, or null */
    public static Activity deliver(String message) throws Exception {
        receive(message);
        runHandleService();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

}
