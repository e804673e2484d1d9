/*
 * Cancel-button handler of the non-cancelable input dialog. It calls onSkip and leaves the dialog
 * open.
 */
package unnamed;

import android.view.View;

class NonCancelableSkipClick implements View.OnClickListener {
    final DialogHelper owner;
    final InputDialogListener listener;

    NonCancelableSkipClick(DialogHelper owner, InputDialogListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onSkip();
    }
}
