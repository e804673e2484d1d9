package com.meltera.fnk.activity.pushconfirm;

import android.app.Activity;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** A new phone asks to be trusted (1102); this phone accepts or rejects it. */
@RunWith(RobolectricTestRunner.class)
public class RequestTrustConfirmActivityTest extends AppTest {
    private String request;

    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
        request = PushDelivery.login("alice", "Alice#2024", "other-phone").get("deviceAuthorizationUuid").getAsString();
    }

    @Test
    public void acceptingTrustsTheNewPhone() throws Exception {
        Activity screen = PushDelivery.deliver(server.trustRequestPush(request, "Pixel 9"));
        assertTrue(screen instanceof RequestTrustConfirmActivity);
        screen.findViewById(R.id.auth_2_factor_btn_accept).performClick();
        assertTrue(AppTestSupport.waitFor(() -> server.deviceAnswerPush(request) != null));
        assertTrue(server.deviceAnswerPush(request).contains("\"action\":1103"));
        // the screen closes a second after the answer is taken
        assertTrue(AppTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen.isFinishing();
        }));
    }

    @Test
    public void rejectingTurnsTheNewPhoneDown() throws Exception {
        Activity screen = PushDelivery.deliver(server.trustRequestPush(request, "Pixel 9"));
        screen.findViewById(R.id.auth_2_factor_btn_reject).performClick();
        assertTrue(AppTestSupport.waitFor(() -> server.deviceAnswerPush(request) != null));
        assertTrue(server.deviceAnswerPush(request).contains("\"action\":1104"));
    }
}
