package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/** Opens the gallery so that a QR code can be read from a saved picture (CaptureActivity's picture path). */
public class PhotoPicker {

    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
