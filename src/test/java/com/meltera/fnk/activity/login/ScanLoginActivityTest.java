package com.meltera.fnk.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A scan-to-login code scanned on the main screen opens ScanLoginActivity; accepting signs the web page in. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
    }

    /** the main screen gets the scanner's answer (request 273) as the scanner screen returns it */
    static IDPMainActivity scanOnMainScreen(String contents) {
        IDPMainActivity main = Robolectric.buildActivity(IDPMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IDPMainActivity.class)).create().get();
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", contents));
        return main;
    }

    @Test
    public void scannedLoginIsAccepted() throws Exception {
        String[] qr = server.scanLoginQr("Acme Portal");
        scanOnMainScreen(qr[0]);
        Intent opened = AppTestSupport.nextStarted(ScanLoginActivity.class);
        assertEquals("Acme Portal", opened.getStringExtra("webname"));
        assertEquals("SCANNED", server.webLoginStage(qr[1]));
        ScanLoginActivity screen = Robolectric.buildActivity(ScanLoginActivity.class, opened).setup().get();
        screen.findViewById(R.id.scan_login_accept).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }
}
