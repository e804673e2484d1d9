package com.meltera.fnk.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meltera.fnk.service.DownFileService;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest extends AppTest {
    @Test
    public void versionScreenShowsTheAppAndServerVersionsAndTheBoundCompany() throws Exception {
        VersionInfoActivity version = SettingsNavigation.open(SettingsNavigation.openAbout(server), R.id.tvSettingVersion, VersionInfoActivity.class);
        String versionName = version.getPackageManager().getPackageInfo(version.getPackageName(), 0).versionName;
        assertTrue(((TextView) version.findViewById(R.id.tv_version)).getText().toString().endsWith(versionName));
        assertEquals("Acme Widgets Ltd.", ((TextView) version.findViewById(R.id.tv_company_long_name)).getText().toString());
        String serverVersion = version.getString(R.string.server_version) + "4.6.1";
        AppTestSupport.waitFor(() -> serverVersion.equals(((TextView) version.findViewById(R.id.tv_server_version)).getText().toString()));
    }

    @Test
    public void manualCheckSaysUpToDateThenDownloadsTheOfferedVersionAndAsksToInstallIt() throws Exception {
        VersionInfoActivity version = SettingsNavigation.open(SettingsNavigation.openAbout(server), R.id.tvSettingVersion, VersionInfoActivity.class);
        ShadowToast.reset();
        version.findViewById(R.id.tv_check_new_version).performClick();
        AppTestSupport.waitFor(() -> version.getString(R.string.is_last_version).equals(ShadowToast.getTextOfLatestToast()));

        server.offerVersion("2.0", 1);
        version.findViewById(R.id.tv_check_new_version).performClick();
        AppTestSupport.waitFor(() -> version.updateDialog != null && version.updateDialog.isDialogShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster sign-in and bug fixes.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.txt_finger_login).performClick();
        Intent download = Shadows.shadowOf(version).getNextStartedService();
        assertEquals(DownFileService.class.getName(), download.getComponent().getClassName());

        // the service fetches the package with the user's token and hands it to the installer
        Robolectric.buildService(DownFileService.class, download).create().startCommand(0, 1);
        Intent install = AppTestSupport.waitFor(() -> Shadows.shadowOf(version.getApplication()).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            String notes = new String(apk.getInputStream(apk.getEntry("assets/release-notes.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(notes, notes.startsWith("idaas-2.0.apk"));
        }
        // the notification's "install" opens the same saved package
        Notification done = Shadows.shadowOf((NotificationManager) version.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        assertEquals(install.getData(), Shadows.shadowOf(done.contentIntent).getSavedIntent().getData());
    }
}
