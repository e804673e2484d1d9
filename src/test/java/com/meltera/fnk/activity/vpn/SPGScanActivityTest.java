package com.meltera.fnk.activity.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.SMSLoginActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.domain.AccessTokenDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ScanKeyStore;
import unnamed.SessionCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** SPG gateway: the certificate by scan, then the company behind the gateway, then SMS login. */
@RunWith(RobolectricTestRunner.class)
public class SPGScanActivityTest extends AppTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.insertSim();
        AppTestSupport.allowPhoneStateLocationAndCamera();
    }

    @Test
    public void certificateThenCompanyThenSmsLogin() throws Exception {
        // the company QR of a company behind an SPG gateway, scanned on the bind screen
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        bind.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", server.vpnLinkQr("bind-acme-sms", "SPG")));
        SPGScanActivity spg = Robolectric.buildActivity(SPGScanActivity.class,
                AppTestSupport.nextStarted(bind, SPGScanActivity.class)).setup().get();

        // the user's gateway certificate QR: downloaded, then the company behind the gateway, then its SMS login
        spg.findViewById(R.id.spg_scan_download_cert_button).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(spg).getNextStartedActivityForResult();
        Shadows.shadowOf(spg).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_SCAN", server.vpnCertQr("alice", "SPG", "U_SMS")));
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class,
                AppTestSupport.nextStarted(spg, SMSLoginActivity.class)).setup().get();
        assertTrue(SessionCleaner.isSpgCertified(context)); // the switch that adds AuthInterceptor to the app's clients
        assertEquals("acme-sms-app-key", ScanKeyStore.getScanAppKey(context));

        ((EditText) sms.findViewById(R.id.sms_login_account)).setText("alice");
        sms.findViewById(R.id.sms_login_tv_get_verify_code).performClick();
        ((EditText) sms.findViewById(R.id.sms_login_et_code_verify)).setText(AppTestSupport.waitFor(() -> server.lastSmsCode("alice")));
        sms.findViewById(R.id.sms_login_tv_account_psw_login).performClick();
        AppTestSupport.nextStarted(sms, IDPMainActivity.class);
        assertNotNull(AccessTokenDto.getAccessTokenDto(context).accessToken);
    }
}
