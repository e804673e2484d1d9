package unnamed;

import android.app.Dialog;

/** The app-wide progress dialog. */
public class ProgressHelper {

    private static Dialog progressDialog;

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
