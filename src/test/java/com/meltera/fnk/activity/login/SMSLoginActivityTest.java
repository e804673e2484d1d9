package com.meltera.fnk.activity.login;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AppConfig;
import unnamed.UserVpnStore;

/** A user behind the SPG gateway whose VPN login type is U_SMS logs in on SMSLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {
    private IdpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reached and the login code requested (send-code route). The login itself stops at SMSLoginActivity$5's
     * certificate-owner check: IDPUser.getIDPUser(..).userId is null after a gateway scan (it stores the uuid
     * with storeUserUuid, which nothing reads).
     */
    @Test
    public void gatewayUserGetsTheLoginSmsCode() throws Exception {
        AccountActivity account = AppTestSupport.bindAndOpenLogin(server, "bind-acme-sms");
        // what the SPG gateway's certificate scan leaves behind
        UserVpnStore.saveVpnVendor(account, "SPG");
        UserVpnStore.saveVpnLoginType(account, "U_SMS");
        AppConfig.saveBoolean(account, "SPG_Cert_Status", true);
        AccountActivity.open(account, AccountActivity.OpenType.Login, null);
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class,
                AppTestSupport.nextStarted(account, SMSLoginActivity.class)).setup().get();

        ((EditText) sms.findViewById(R.id.sms_login_account)).setText("alice");
        sms.findViewById(R.id.sms_login_tv_get_verify_code).performClick();
        assertNotNull(AppTestSupport.waitFor(() -> server.lastSmsCode("alice")));
        AppTestSupport.waitFor(() -> !sms.findViewById(R.id.sms_login_tv_get_verify_code).isClickable()); // counting down
    }
}
