package com.meltera.fnk.activity.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.garsadex.ssl.GarsadexAuth;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.EnterpriseConfig;
import unnamed.GarsadexVpnHelper;
import unnamed.ScanKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Garsadex SSL VPN: the company behind the VPN, VPN login by name and password, log out. */
@RunWith(RobolectricTestRunner.class)
public class GarsadexVpnTest extends AppTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.insertSim();
        AppTestSupport.allowPhoneStateLocationAndCamera();
        // the person has allowed the app to set up a VPN before
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopServer() {
        // the SDK keeps its session for the process
        GarsadexAuth.getInstance().vpnLogout();
    }

    /** the company QR of a Garsadex company scanned on the bind screen opens the VPN screen */
    private GarsadexActivity scanCompany() throws Exception {
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.vpnLinkQr("bind-acme", "GARSADEX")));
        return Robolectric.buildActivity(GarsadexActivity.class, AppTestSupport.nextStarted(bind, GarsadexActivity.class)).setup().get();
    }

    /** the VPN QR the admin gives the user, scanned on the VPN screen */
    private static void scanVpnInfo(Activity screen, String qr) {
        screen.findViewById(R.id.garsadexScanButton).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", qr));
    }

    /** alice's VPN login by name and password (GarsaDexPwdLoginActivity); the login screen of the company behind it */
    private Intent passwordVpnLogin() throws Exception {
        GarsadexActivity vpnScreen = scanCompany();
        scanVpnInfo(vpnScreen, server.vpnCertQr("alice", "GARSADEX", "U_P"));
        Intent next = AppTestSupport.nextStarted(vpnScreen, GarsaDexPwdLoginActivity.class);
        GarsaDexPwdLoginActivity login = Robolectric.buildActivity(GarsaDexPwdLoginActivity.class, next).setup().get();
        assertEquals("alice", ((EditText) login.findViewById(R.id.garsadexPwdAccount)).getText().toString());
        ((EditText) login.findViewById(R.id.garsadexPwdPassword)).setText("Alice#2024");
        login.findViewById(R.id.garsadexPwdLogin).performClick();
        return AppTestSupport.nextStarted(login, AccountActivity.class);
    }

    @Test
    public void passwordLoginBindsTheCompanyBehindTheVpnThenLogsOut() throws Exception {
        // the tunnel up, the company behind it is downloaded and its login screen opens
        Intent loginScreen = passwordVpnLogin();
        assertTrue(GarsadexVpnHelper.isVpnConnected());
        assertEquals("acme-app-key", ScanKeyStore.getScanAppKey(context));

        // binding the phone to a company without VPN on the login screen logs out of the VPN
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, loginScreen).setup().get();
        account.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.linkQr("bind-acme")));
        assertFalse(GarsadexVpnHelper.isVpnConnected());
    }

    @Test
    public void mainScreenOfAPasswordVpnUserComesBackWithTheAppsMessageWhenTheVpnIsDown() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, passwordVpnLogin()).setup().get();
        ActivityController<IDPMainActivity> main = Robolectric.buildActivity(IDPMainActivity.class,
                AppTestSupport.logIn(account, "alice", "Alice#2024")).setup();
        // the tunnel drops; the main screen comes back: no name and password to log in to the VPN again
        GarsadexAuth.getInstance().vpnLogout();
        main.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> "用户名或者密码已经被删除 ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void certificateLoginStartsByItselfWhenAScreenOpens() throws Exception {
        GarsadexActivity vpnScreen = scanCompany();
        scanVpnInfo(vpnScreen, server.vpnCertQr("alice", "GARSADEX", "CERT"));
        AppTestSupport.waitFor(() -> context.getString(R.string.vpncert_login_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GarsadexVpnHelper.isVpnConnected());
        // the cached VPN settings still name the vendor that the app list checks, beside the saved policy port
        assertEquals("GARSADEX", EnterpriseConfig.loadUserVpnInfo(context).getVpnVendor());

        // the login screen opens (a BaseActivity): it logs in to the VPN
        AccountActivity.openLoginAt(vpnScreen, null);
        Robolectric.buildActivity(AccountActivity.class, AppTestSupport.nextStarted(vpnScreen, AccountActivity.class)).setup();
        AppTestSupport.waitFor(GarsadexVpnHelper::isVpnConnected);
    }
}
