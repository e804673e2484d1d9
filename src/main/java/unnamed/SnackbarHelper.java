/*
 * Shows Snackbar messages on a fixed background color. The style helpers pass a null Snackbar
 * through unchanged and return it as they got it.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.meltera.fnk.application.MelteRaApplication;

public class SnackbarHelper {

    private static View getView(Snackbar snackbar) {
        if (null == snackbar) {
            return null;
        }

        return snackbar.getView();
    }

    private static Snackbar setBackgroundColor(Snackbar snackbar, int color) {
        View view = getView(snackbar);
        if (null != view) {
            view.setBackgroundColor(color);
        }

        return snackbar;
    }

    public static Snackbar applyErrorStyle(Snackbar snackbar) {
        return setBackgroundColor(snackbar, 0xffffc107);
    }

    public static void showMessage(View root, int messageResId){
        // Duration 0 is Snackbar.LENGTH_LONG. The text is resolved from application resources
        // before the Snackbar is made.
        applyErrorStyle(Snackbar.make(root, MelteRaApplication.getInstance().getString(messageResId), 0)).show();
    }
}
