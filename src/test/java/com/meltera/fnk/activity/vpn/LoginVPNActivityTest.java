package com.meltera.fnk.activity.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.EnterpriseConfig;
import unnamed.ScanKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older VPN login and bind screen: VPN info by scan, then the company bound by its QR. */
@RunWith(RobolectricTestRunner.class)
public class LoginVPNActivityTest extends AppTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.allowPhoneStateLocationAndCamera();
    }

    private static void scan(Activity screen, String qr) {
        ShadowLooper.idleMainLooper(); // the scan button takes one click per turn of the main loop
        screen.findViewById(R.id.tv_scan_bind).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        while (!CaptureActivity.class.getName().equals(scan.intent.getComponent().getClassName())) {
            scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        }
        Shadows.shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", qr));
    }

    @Test
    public void vpnInfoByScanThenTheCompanyBound() throws Exception {
        // the older company QR (VPN on, no vendor named) scanned on the bind screen: the VPN is to be set up, binding
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.vpnLinkQr("bind-acme", null)));
        assertEquals(context.getString(R.string.vpn_configuration_later_on), ShadowToast.getTextOfLatestToast());
        Intent binding = AppTestSupport.nextStarted(bind, GarsadexActivity.class);
        LoginVPNActivity screen = Robolectric.buildActivity(LoginVPNActivity.class,
                new Intent(context, LoginVPNActivity.class).putExtras(binding)).setup().get();
        assertEquals("- Acme -", ((TextView) screen.findViewById(R.id.tvBottomCompany)).getText().toString());

        // no VPN info yet: no login
        screen.findViewById(R.id.btn_vpn_login).performClick();
        assertEquals(context.getString(R.string.vpn_cert_load_faild), ShadowToast.getTextOfLatestToast());
        scan(screen, server.vpnCertQr("alice", "GARSADEX", "U_P"));
        assertEquals(context.getString(R.string.vpn_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", EnterpriseConfig.loadUserVpnInfo(context).getUsername());
        assertEquals("GARSADEX", EnterpriseConfig.getVpnVendor(context));

        // the company's own QR (no VPN) binds it and opens its login screen; the VPN info is dropped
        scan(screen, server.linkQr("bind-acme"));
        AppTestSupport.nextStarted(screen, AccountActivity.class);
        assertEquals("acme-app-key", ScanKeyStore.getScanAppKey(context));
        assertTrue(EnterpriseConfig.loadUserVpnInfo(context).getUsername().isEmpty());
    }
}
