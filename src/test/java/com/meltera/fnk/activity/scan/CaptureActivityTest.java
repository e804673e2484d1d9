package com.meltera.fnk.activity.scan;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aQrCodeReadFromAPictureIsHandedBackAsTheScanResult() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File picture = folder.newFile("bind.png");
        BitMatrix matrix = new QRCodeWriter().encode("{\"authKey\":\"AcmeKey1\",\"info\":\"x\"}", BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        javax.imageio.ImageIO.write(image, "png", picture);

        Intent scanIntent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scan_type", 2);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scanIntent).create();
        CaptureActivity capture = controller.get();
        // a phone set to silent: the scan screen plays no beep (the beep is a device Robolectric has no sound for)
        ((AudioManager) capture.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        controller.start().resume().visible();
        capture.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Shadows.shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(capture).getResultCode());
        assertEquals("{\"authKey\":\"AcmeKey1\",\"info\":\"x\"}", Shadows.shadowOf(capture).getResultIntent().getStringExtra("RESULT_SCAN"));
    }
}
