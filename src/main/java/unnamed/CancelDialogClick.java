/*
 * Click handler for the left button of the two-button message dialog. It cancels the dialog it was
 * built with and notifies no listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class CancelDialogClick implements View.OnClickListener {
    final DialogHelper owner;
    final Dialog dialog;

    CancelDialogClick(DialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
