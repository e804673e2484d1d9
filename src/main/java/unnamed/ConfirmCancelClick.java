/*
 * Right-button handler of showConfirmDialog. It calls the listener's onConfirm and leaves closing
 * the dialog to the caller.
 */
package unnamed;

import android.view.View;

class ConfirmCancelClick implements View.OnClickListener {
    final DialogHelper owner;
    final ConfirmCallback listener;

    ConfirmCancelClick(DialogHelper owner, ConfirmCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm();
    }
}
