/*
 * Close-button handler of the non-cancelable input dialog. It calls onCancel and does not dismiss,
 * so the listener must close the dialog.
 */
package unnamed;

import android.view.View;

class NonCancelableCancelClick implements View.OnClickListener {
    final DialogHelper owner;
    final InputDialogListener listener;

    NonCancelableCancelClick(DialogHelper owner, InputDialogListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onCancel();
    }
}
