/*
 * Left-button handler of showConfirmDialog. It calls the listener's onCancel first and then
 * cancels the dialog, so the listener runs while the dialog is still showing.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

class ConfirmOkClick implements View.OnClickListener {
    final DialogHelper owner;
    final ConfirmCallback listener;
    final AlertDialog dialog;

    ConfirmOkClick(DialogHelper owner, ConfirmCallback listener, AlertDialog dialog) {
        this.owner = owner;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onCancel();
        dialog.cancel();
    }
}
