package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Lets the user pick a certificate file; the result comes back to the activity with request code 1. */
public class FileChooser {

    public static final int REQUEST_CODE = 1;

    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
