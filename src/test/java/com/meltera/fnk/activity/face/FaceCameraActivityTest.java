package com.meltera.fnk.activity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.gesture.GestureManagerActivity;
import com.meltera.fnk.activity.set.SecurityCenterActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCameraActivityTest.CameraJpegEncoder.class)
public class FaceCameraActivityTest extends AppTest {
    /**
     * The phone's JPEG encoder for camera frames (YuvImage.compressToJpeg is native; Robolectric's legacy
     * graphics has none): encodes the NV21 frame's pixels with javax.imageio, as the device would.
     */
    @Implements(YuvImage.class)
    public static class CameraJpegEncoder {
        @RealObject
        private YuvImage frame;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) throws IOException {
            byte[] nv21 = frame.getYuvData();
            int width = frame.getWidth();
            int height = frame.getHeight();
            BufferedImage picture = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
            for (int y = rectangle.top; y < rectangle.bottom; y++) {
                for (int x = rectangle.left; x < rectangle.right; x++) {
                    int luma = nv21[y * width + x] & 0xff;
                    int chroma = width * height + (y / 2) * width + (x & ~1);
                    int v = (nv21[chroma] & 0xff) - 128;
                    int u = (nv21[chroma + 1] & 0xff) - 128;
                    int red = clamp(luma + 1.402 * v);
                    int green = clamp(luma - 0.344 * u - 0.714 * v);
                    int blue = clamp(luma + 1.772 * u);
                    picture.setRGB(x - rectangle.left, y - rectangle.top, (red << 16) | (green << 8) | blue);
                }
            }
            return ImageIO.write(picture, "jpg", stream);
        }

        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, Math.round(value)));
        }
    }


    private static int lockType() {
        return new UserLoginAndLockManager(MelteRaApplication.getAppContext())
                .getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getLockType();
    }

    /** one preview frame (NV21) of the camera in front of a face: light and dark patches drawn from the seed */
    private static void showFace(FaceCameraActivity screen, long face) {
        Camera camera = FaceCameraActivity.getCamera(screen);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        long patches = new Random(face).nextLong();
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean light = (patches >>> ((y * 8 / size.height) * 8 + x * 8 / size.width) & 1) != 0;
                nv21[y * size.width + x] = (byte) (light ? 210 : 40);
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void faceEnrolledFromTheCentreWithThreeFramesLocksTheAppAndUnlocksOnlyForTheSameFace() throws Exception {
        AppTestSupport.logIn(server);
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        AppTestSupport.clickOption(center, 2);
        FaceManagerActivity manager = Robolectric.buildActivity(FaceManagerActivity.class,
                AppTestSupport.nextStarted(center, FaceManagerActivity.class)).setup().get();
        manager.findViewById(R.id.chk_face_manager).performClick();
        FaceCameraActivity enrol = Robolectric.buildActivity(FaceCameraActivity.class,
                AppTestSupport.nextStarted(manager, FaceCameraActivity.class)).setup().get();
        for (int frames = 1; frames <= 3; frames++) {
            int count = frames;
            showFace(enrol, 1);
            AppTestSupport.waitFor(() -> enrol.faceIds.size() == count || enrol.isFinishing());
        }
        AppTestSupport.waitFor(enrol::isFinishing);
        assertEquals(enrol.getString(R.string.face_ok), ShadowToast.getTextOfLatestToast());

        AppTestSupport.waitFor(() -> lockType() == 3);

        AppConfig.saveLong(MelteRaApplication.getAppContext(), "unlock_time", System.currentTimeMillis() - 6 * 60 * 1000L);
        GestureManagerActivity back = Robolectric.buildActivity(GestureManagerActivity.class).setup().get();
        Intent unlock = AppTestSupport.nextStarted(back, FaceCameraActivity.class);
        assertEquals(2003, unlock.getIntExtra("type", 0));
        FaceCameraActivity lockScreen = Robolectric.buildActivity(FaceCameraActivity.class, unlock).setup().get();
        showFace(lockScreen, 2);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && lockScreen.getString(R.string.face_motion_hint)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        assertFalse(lockScreen.isFinishing());
        showFace(lockScreen, 1);
        AppTestSupport.waitFor(lockScreen::isFinishing);
    }
}
