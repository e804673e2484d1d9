package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.meltera.fnk.activity.face.FaceCameraActivity;

import java.io.ByteArrayOutputStream;

/**
 * One camera preview frame (NV21) of the face screen turned into an upright picture, off the main thread;
 * the picture then goes to the face service (FaceCameraActivity.detectFace). No frame, no picture.
 */
public class FaceDetectTask extends AsyncTask<Void, Void, Bitmap> {
    private final FaceCameraActivity activity;
    private final byte[] data;
    private int width;
    private int height;
    private final int rotation;

    public FaceDetectTask(FaceCameraActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
        Camera camera = FaceCameraActivity.getCamera(activity);
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        }
        rotation = FaceCameraActivity.getRotation(activity);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 90, jpeg)) {
            return null;
        }
        byte[] bytes = jpeg.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && !activity.isFinishing()) {
            activity.detectFace(bitmap);
        }
    }
}
