package com.meltera.fnk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.otp.ManualInputNetAppActivity;
import com.meltera.fnk.domain.NetworkAppBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.OtpDatabase;

@RunWith(RobolectricTestRunner.class)
public class NetWorkAppFragmentTest extends AppTest {
    private static final String SCANNED = "otpauth://totp/GitHub:alice?secret=JBSWY3DPEHPK3PXP&issuer=GitHub";

    @Before
    public void setUp() throws Exception {
        // the phone's animations off (developer options): the codes' ticking list then settles between frames
        ValueAnimator.setDurationScale(0f);
        // each test is a fresh install: the app's process-wide cache must not carry the last test's database
        ReflectionHelpers.setStaticField(OtpDatabase.class, "instance", null);
    }

    static List<String> names(List<NetworkAppBean> apps) {
        List<String> names = new ArrayList<>();
        for (NetworkAppBean app : apps) names.add(app.getNetworkName() + "/" + app.getNetworkOtpUsername());
        return names;
    }

    /** fills the manual form as a person types it and sends it */
    static void type(ManualInputNetAppActivity manual, String name, String username, String secret) {
        ((EditText) manual.findViewById(R.id.et_weapp_name)).setText(name);
        ((EditText) manual.findViewById(R.id.et_username)).setText(username);
        ((EditText) manual.findViewById(R.id.et_secret)).setText(secret);
        manual.findViewById(R.id.btn_post_net_app).performClick();
    }

    @Test
    public void thirdPartyAccountsAddedByScanAndByHandShowCodesAndDelete() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        // the main screen's scan hands back an otpauth:// code: the third-party tab opens and lists the account
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", SCANNED));
        NetWorkAppFragment fragment = AppTestSupport.waitFor(() -> AppTestSupport.find(main, NetWorkAppFragment.class));
        RecyclerView list = fragment.getView().findViewById(R.id.rcl_idp_apps);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        OtpDatabase cache = OtpDatabase.getInstance(main);
        assertEquals("[GitHub/alice]", names(cache.getNetworkApps()).toString());

        // typed by hand: a secret that is not Base32 is refused on the phone, a good one is added
        ManualInputNetAppActivity manual = Robolectric.buildActivity(ManualInputNetAppActivity.class).setup().get();
        type(manual, "Mail", "bob", "GEZDGNBVGY3TQOJ8");
        assertEquals(manual.getString(R.string.error_mismatch_secret), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.networkOtpUris("alice").size());
        type(manual, "Mail", "bob", "GEZDGNBVGY3TQOJQ");
        AppTestSupport.waitFor(manual::isFinishing);
        assertEquals(manual.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.networkOtpUris("alice").contains("otpauth://totp/Mail:bob?secret=GEZDGNBVGY3TQOJQ"));
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);

        // each row shows its name and the TOTP of its secret (newest first)
        List<NetworkAppBean> cached = cache.getNetworkApps();
        assertEquals("[Mail/bob, GitHub/alice]", names(cached).toString());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(cached.get(i).getNetworkName(), ((TextView) row.findViewById(R.id.item_icredit_name)).getText().toString());
            IDPAppAuthenticationFragmentTest.assertShowsTotp(cached.get(i).getNetworkSecret(), row);
        }

        // a long press and the confirmation delete GitHub on the server and in the cache
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_button).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("[Mail/bob]", names(cache.getNetworkApps()).toString());
        assertFalse(server.networkOtpUris("alice").contains(SCANNED));
        assertEquals(1, server.networkOtpUris("alice").size());
    }

    @Test
    public void anAccountAlreadyKeptIsRefusedOnThePhoneAndAnOverlongNameByTheServer() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        String scanned = "otpauth://totp/GitHub:alice?secret=JBSWY3DPEHPK3PXP";
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", scanned));
        AppTestSupport.waitFor(() -> OtpDatabase.getInstance(main).getNetworkApps().size() == 1);
        // the same code scanned again: the phone already keeps it
        main.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", scanned));
        assertEquals(main.getString(R.string.otp_account_exists), ShadowToast.getTextOfLatestToast());

        ManualInputNetAppActivity manual = Robolectric.buildActivity(ManualInputNetAppActivity.class).setup().get();
        type(manual, "GitHub", "alice", "JBSWY3DPEHPK3PX");
        assertEquals(manual.getString(R.string.add_secret_failed), ShadowToast.getTextOfLatestToast());
        type(manual, "GitHub", "alice", "JBSWY3DPEHPK3PXP");
        assertEquals(manual.getString(R.string.add_net_app_failed), ShadowToast.getTextOfLatestToast());
        type(manual, "An application name of thirty-three", "alice", "JBSWY3DPEHPK3PXP");
        String refused = manual.getString(R.string.msg_otpname_length_not_satisfied);
        AppTestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(manual.isFinishing());
        assertEquals(1, server.networkOtpUris("alice").size());
        assertEquals(1, OtpDatabase.getInstance(main).getNetworkApps().size());
    }
}
