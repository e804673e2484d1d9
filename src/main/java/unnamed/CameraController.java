package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scan screen (CaptureActivity): opened on the preview surface, torch on/off,
 * preview frames handed to the decoder one at a time (CaptureHandler).
 */
public class CameraController {
    private static CameraController instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraController(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraController(context.getApplicationContext());
        }
    }

    public static CameraController get() {
        return instance;
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
        }
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopCamera() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** the next preview frame goes to handler as message what (arg1 width, arg2 height, obj the NV21 bytes) */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }
}
