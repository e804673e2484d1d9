package com.meltera.fnk.activity.login;

import com.meltera.fnk.AppTestSupport;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.receiver.PushDelivery;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 9: QR web login (one-time code, PKCS#12 signature), portal login and adding a trusted device, all in QRHandleActivity. */
@RunWith(RobolectricTestRunner.class)
public class QRHandleActivityTest {

    private IdpServerStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** the main screen gets the scanner's answer; the QRHandleActivity it opens */
    private static QRHandleActivity scan(IDPMainActivity main, String contents) throws Exception {
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", contents));
        Intent opened = ScanLoginActivityTest.nextStarted(QRHandleActivity.class);
        assertNotNull(opened);
        return Robolectric.buildActivity(QRHandleActivity.class, opened).setup().get();
    }

    @Test
    public void oneTimeWebLoginIsConfirmed() throws Exception {
        server = PushDelivery.loggedIn("alice", "Alice#2024");
        String[] qr = server.oneTimeLoginQr();
        ScanLoginActivityTest.scanOnMainScreen(qr[0]);
        Intent opened = ScanLoginActivityTest.nextStarted(QRHandleActivity.class);
        assertNotNull(opened);
        QRHandleActivity screen = Robolectric.buildActivity(QRHandleActivity.class, opened).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_application_login_confirm) != null);
        screen.findViewById(R.id.btn_application_login_confirm).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }

    /** SMS login stores the PKCS#12 the server issues; an ID_TOKEN web login QR is then signed with it */
    @Test
    public void webLoginIsSignedWithTheCertificateOfTheSmsLogin() throws Exception {
        Path seed = Files.createTempFile("seed-sms", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get(IdpServerStandIn.DEFAULT_SEED)), StandardCharsets.UTF_8)
                .replace("\"USER_PASSWORD\"", "\"USER_SMS\"").getBytes(StandardCharsets.UTF_8));
        server = IdpServerStandIn.start(seed.toString());
        Files.delete(seed);
        AccountActivity account = AppTestSupport.bindAndOpenLogin(server);
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        ((EditText) account.findViewById(R.id.et_account)).setText("alice");
        account.findViewById(R.id.tv_getcode).performClick();
        ((EditText) account.findViewById(R.id.et_codeverify)).setText(AppTestSupport.waitFor(() -> server.lastSmsCode("alice")));
        account.findViewById(R.id.but_account_psw_login).performClick();
        IDPMainActivity main = Robolectric.buildActivity(IDPMainActivity.class,
                AppTestSupport.nextStarted(account, IDPMainActivity.class)).setup().get();

        String[] qr = server.webLoginQr("ID_TOKEN");
        QRHandleActivity screen = scan(main, qr[0]);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_application_login_confirm) != null);
        screen.findViewById(R.id.btn_application_login_confirm).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }
}
