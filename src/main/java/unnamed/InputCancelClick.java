/*
 * Close-button handler of showInputDialog. It calls onCancel and leaves dismissing the dialog to
 * the listener or caller.
 */
package unnamed;

import android.view.View;

class InputCancelClick implements View.OnClickListener {
    final DialogHelper owner;
    final InputDialogListener listener;

    InputCancelClick(DialogHelper owner, InputDialogListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onCancel();
    }
}
