package com.meltera.fnk.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.User;
import com.meltera.fnk.domain.push.AttachDeviceItem;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import unnamed.PersonalDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** QR web login (one-time code, PKCS#12 signature), portal login and adding a trusted device, all in QRHandleActivity. */
@RunWith(RobolectricTestRunner.class)
public class QRHandleActivityTest extends AppTest {
    /** the main screen gets the scanner's answer; the QRHandleActivity it opens */
    private static QRHandleActivity scan(IDPMainActivity main, String contents) throws Exception {
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", contents));
        Intent opened = AppTestSupport.nextStarted(QRHandleActivity.class);
        assertNotNull(opened);
        return Robolectric.buildActivity(QRHandleActivity.class, opened).setup().get();
    }

    /** the web login screen's confirm button, once the fragment has shown it */
    private static void confirmWebLogin(QRHandleActivity screen) throws Exception {
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_application_login_confirm) != null);
        screen.findViewById(R.id.btn_application_login_confirm).performClick();
    }

    @Test
    public void oneTimeWebLoginIsConfirmed() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
        String[] qr = server.oneTimeLoginQr();
        ScanLoginActivityTest.scanOnMainScreen(qr[0]);
        Intent opened = AppTestSupport.nextStarted(QRHandleActivity.class);
        assertNotNull(opened);
        QRHandleActivity screen = Robolectric.buildActivity(QRHandleActivity.class, opened).setup().get();
        confirmWebLogin(screen);
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }

    /** SMS login stores the PKCS#12 the server issues; an ID_TOKEN web login QR is then signed with it */
    @Test
    public void webLoginIsSignedWithTheCertificateOfTheSmsLogin() throws Exception {
        AccountActivity account = AppTestSupport.bindAndOpenLogin(server, "bind-acme-sms");
        AppTestSupport.insertSim();
        AppTestSupport.submitSmsLogin(server, account, "alice");
        IDPMainActivity main = Robolectric.buildActivity(IDPMainActivity.class,
                AppTestSupport.nextStarted(account, IDPMainActivity.class)).setup().get();

        String[] qr = server.webLoginQr("ID_TOKEN");
        QRHandleActivity screen = scan(main, qr[0]);
        confirmWebLogin(screen);
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }

    /** a portal QR (AES with the portal key) scanned on the main screen; accepting posts the answer to the portal's URL */
    @Test
    public void portalLoginIsAuthorized() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        String[] qr = server.portalQr();
        QRHandleActivity screen = scan(main, qr[0]);
        screen.findViewById(R.id.ap_login_btn).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        String[] refused = server.portalQr();
        scan(main, refused[0]).findViewById(R.id.tv_cancel_login).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "REJECTED".equals(server.webLoginStage(refused[1]))));
    }

    /** another phone's QR (its AttachDeviceItem) scanned on the main screen; confirming makes this phone a trusted device */
    @Test
    public void scannedDeviceBecomesTrusted() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        // the account of the older portal login the request authenticates with: nothing in the app writes it any more
        User.getUserSp(main).edit().putString(User.USERNAME_KEY, "alice").putString(User.PASSWORD_KEY, "Alice#2024").commit();
        AttachDeviceItem other = new AttachDeviceItem();
        other.name = "Bob";
        other.companyname = "Acme";
        other.secret = "JBSWY3DPEHPK3PXP";
        other.code = "123456";
        QRHandleActivity screen = scan(main, new Gson().toJson(other));
        screen.findViewById(R.id.btn_qr_confirm_confirm).performClick();
        String pushId = JPushInterface.getRegistrationID(main);
        assertTrue(AppTestSupport.waitFor(() -> server.attachedDevices("alice").contains(pushId)));
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.ll_setting_account_info_success).isShown());
        PersonalDbHelper db = PersonalDbHelper.getInstance(main);
        assertTrue(db.deviceExists(db.getWritableDatabase(), "Bob"));
    }

    /** a password login stores no certificate: the signed web login asks for one and sends nothing */
    @Test
    public void signedWebLoginWithoutCertificateAsksForOne() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        String[] qr = server.webLoginQr("ID_TOKEN");
        QRHandleActivity screen = scan(main, qr[0]);
        confirmWebLogin(screen);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先下载证书", ShadowToast.getTextOfLatestToast());
        assertEquals("NEW", server.webLoginStage(qr[1]));
    }

    /** a web login with the user's one-time code goes to the bound company's server, never to another one the QR names */
    @Test
    public void codeWebLoginIsSentOnlyToTheBoundServer() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        String[] foreign = server.webLoginQr("TOTP", server.baseUrl().replace("127.0.0.1", "localhost"));
        QRHandleActivity refused = scan(main, foreign[0]);
        confirmWebLogin(refused);
        assertEquals("参数有误", AppTestSupport.waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals("NEW", server.webLoginStage(foreign[1]));

        String[] qr = server.webLoginQr("TOTP");
        QRHandleActivity screen = scan(main, qr[0]);
        confirmWebLogin(screen);
        assertTrue(AppTestSupport.waitFor(() -> "LOGGED_IN".equals(server.webLoginStage(qr[1]))));
    }
}
