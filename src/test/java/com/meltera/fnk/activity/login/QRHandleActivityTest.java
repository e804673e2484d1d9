package com.meltera.fnk.activity.login;

import com.meltera.fnk.AppTestSupport;
import android.content.Intent;

import com.meltera.fnk.R;
import com.meltera.fnk.receiver.PushDelivery;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 9: a one-time web login code scanned on the main screen opens QRHandleActivity; confirming signs the page in. */
@RunWith(RobolectricTestRunner.class)
public class QRHandleActivityTest {

    private IdpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = PushDelivery.loggedIn("alice", "Alice#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oneTimeWebLoginIsConfirmed() throws Exception {
        String[] qr = server.oneTimeLoginQr();
        ScanLoginActivityTest.scanOnMainScreen(qr[0]);
        Intent opened = ScanLoginActivityTest.nextStarted(QRHandleActivity.class);
        assertNotNull(opened);
        QRHandleActivity screen = Robolectric.buildActivity(QRHandleActivity.class, opened).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_application_login_confirm) != null);
        screen.findViewById(R.id.btn_application_login_confirm).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }
}
