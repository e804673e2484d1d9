package com.meltera.fnk.activity.vpn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.brabevia.sdk.Settings;
import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.VPNScanBean;
import com.meltera.fnk.utils.JzytJin;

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

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import unnamed.AesUtils;
import unnamed.AppConfig;
import unnamed.HttpUrlPrefs;
import unnamed.KoalVpnUtils;
import unnamed.TunnelManager;
import unnamed.VpnManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** KOAL tunnel: the certificate downloaded by scan, then company URLs through the local proxy port. */
@RunWith(RobolectricTestRunner.class)
public class KoalVpnTest extends AppTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.insertSim();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitForToast(text, 500);
    }

    private static void waitForToast(String text, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** the KOAL QR dispatched by VpnLoginHelper.dispatchVpnResult opens the tunnel screen */
    private Activity openKoalScreen() {
        VpnManager.saveScanResult(context, new VPNScanBean(server.bindUrl("bind-acme"), "Acme", true));
        return Robolectric.buildActivity(GeErVPNActivity.class).setup().get();
    }

    private void downloadCertificate(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.but_scan_download_cert).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Shadows.shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_SCAN", server.vpnCertQr("alice", "KOAL", "CERT")));
        waitForToast(context.getString(R.string.vpncert_login_success));
    }

    @Test
    public void tunnelStartsAndStopsWithTheDownloadedCertificate() throws Exception {
        downloadCertificate(openKoalScreen());
        // back on the tunnel screen, which lists the saved certificate
        Activity screen = Robolectric.buildActivity(GeErVPNActivity.class).setup().get();
        IDPUser user = new IDPUser();
        user.userId = "u-1001";
        IDPUser.storeIDPUserInfo(context, user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.findViewById(R.id.but_start).performClick();
        // each status step of the tunnel stand-in reaches the screen a second apart: a longer bound
        waitForToast(context.getString(R.string.geer_start_service_success), 2000);
        assertTrue(AppConfig.getBoolean(context, "is_geer_vpn"));
        assertTrue(KoalVpnUtils.isVpnConnected());
        // the gateway's client.properties turned into the tunnel's config (ProxyConfigLoader): the local proxy port to the gateway
        String conf = new String(Files.readAllBytes(Paths.get(Settings.getFilePath(Settings.PATH.P_SSL_CONF, context))), StandardCharsets.UTF_8);
        assertTrue(conf, conf.contains("accept = 127.0.0.1:18443\nconnect = 127.0.0.1:" + Uri.parse(server.baseUrl()).getPort()));
        screen.findViewById(R.id.but_stop).performClick();
        assertFalse(TunnelManager.getInstance(context).isRunning());
    }

    @Test
    public void pickedPfxFileIsCopiedToTheCertificateFolder() throws Exception {
        Activity screen = openKoalScreen();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(context.getCacheDir(), "alice.pfx");
        Files.write(picked.toPath(), new byte[]{0x30, (byte) 0x82, 0x01, 0x00});
        screen.findViewById(R.id.but_choose_pfx_file).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), ((TextView) screen.findViewById(R.id.certificate_path)).getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/KOAL_CERT", "alice.pfx").isFile());

        // a file that is no .pfx is refused
        screen.findViewById(R.id.but_choose_pfx_file).performClick();
        picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(context.getCacheDir(), "notes.txt"))));
        assertEquals(context.getString(R.string.file_not_pfx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCertificateIsDecryptedSavedAndCompanyUrlsGoThroughTheProxy() throws Exception {
        Activity screen = openKoalScreen();
        downloadCertificate(screen);

        AccountAndP12 saved = new UserLoginAndLockManager(context).getAccountAndP12("u-1001");
        String password = AesUtils.decrypt(saved.getP12Pwd(), new JzytJin().keyFromJNI());
        File pfx = new File(Environment.getExternalStorageDirectory() + "/KOAL_CERT", "jzyt.pfx");
        for (int i = 0; i < 250 && pfx.length() == 0; i++) {
            Thread.sleep(20);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(pfx)) {
            store.load(in, password.toCharArray());
        }
        assertTrue(store.isKeyEntry(store.aliases().nextElement()));

        // the tunnel up (what GeErVPNActivity records when the proxy service starts): company URLs via the local port
        AppConfig.saveBoolean(context, "is_geer_vpn", true);
        HttpUrlPrefs.setHttpUrl(context, server.baseUrl() + "/api");
        assertEquals("http://127.0.0.1:18443/api", HttpUrlPrefs.getHttpUrl(context));
    }
}
