/*
 * Base for dialogs that a subclass builds in buildDialog. createDialog keeps the result and drops
 * the reference when the dialog is dismissed, so from then on show, dismiss and isDialogShowing do
 * nothing or return false.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public abstract class BaseDialog {

    AlertDialog dialog;

    public void createDialog() {
        dialog = this.buildDialog();

        // Set after buildDialog returns, and the subclasses here have already shown the dialog by
        // then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // release the dismissed dialog
                BaseDialog.this.dialog=null;
                System.gc();
            }
        });
    }

    public abstract AlertDialog buildDialog();


    public void show() {
        if(dialog!=null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }
}
