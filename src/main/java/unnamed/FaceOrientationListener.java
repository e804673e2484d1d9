package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.meltera.fnk.activity.face.FaceCameraActivity;

/**
 * Follows how the phone is held while the face screen runs: the orientation rounded to 0/90/180/270 and
 * the rotation that turns the front camera's picture upright.
 */
public class FaceOrientationListener extends OrientationEventListener {
    private final FaceCameraActivity activity;

    public FaceOrientationListener(Context context, FaceCameraActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rounded = ((orientation + 45) / 90 * 90) % 360;
        FaceCameraActivity.setOrientation(activity, rounded);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(1, info);
        FaceCameraActivity.setRotation(activity, (info.orientation - rounded + 360) % 360);
    }
}
