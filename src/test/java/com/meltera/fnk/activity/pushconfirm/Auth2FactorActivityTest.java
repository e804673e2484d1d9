package com.meltera.fnk.activity.pushconfirm;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two-factor push (1101) opens the approval screen; the answer reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class Auth2FactorActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
    }

    private String verifyCode(String push) {
        return new com.google.gson.JsonParser().parse(push).getAsJsonObject().getAsJsonObject("data").get("verifyCode").getAsString();
    }

    @Test
    public void shakingThePhoneAcceptsTheSignIn() throws Exception {
        String push = server.auth2FactorPush("alice", "Mail", "10.1.2.3", "Chrome");
        final String code = verifyCode(push);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        Activity screen = PushDelivery.deliver(push);
        assertTrue(screen instanceof Auth2FactorActivity);

        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 0f, 9.8f}).build();
        Shadows.shadowOf(sensors).sendSensorEventToListeners(shake);

        assertTrue(AppTestSupport.waitFor(() -> server.challengeAnswer(code) != null));
        assertEquals("ACCEPTED", server.challengeAnswer(code));
        assertTrue(AppTestSupport.waitFor(() -> screen.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void rejectTellsTheServerNo() throws Exception {
        String push = server.auth2FactorPush("alice", "Mail", "10.1.2.3", "Chrome");
        final String code = verifyCode(push);
        Activity screen = PushDelivery.deliver(push);
        screen.findViewById(R.id.tvReject).performClick();
        assertTrue(AppTestSupport.waitFor(() -> server.challengeAnswer(code) != null));
        assertEquals("REJECTED", server.challengeAnswer(code));
    }

    @Test
    public void anExpiredChallengeGivesTheFailureMessage() throws Exception {
        String push = server.auth2FactorPush("alice", "Mail", "10.1.2.3", "Chrome");
        server.expire(verifyCode(push));
        Activity screen = PushDelivery.deliver(push);
        screen.findViewById(R.id.tvAccept).performClick();
        assertTrue(AppTestSupport.waitFor(() -> screen.getString(R.string.login_failed_message).equals(ShadowToast.getTextOfLatestToast())));
    }
}
