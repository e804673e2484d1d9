/*
 * Cancel-button handler of showInputDialog. It dismisses the dialog without telling the input
 * listener.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissClick implements View.OnClickListener {
    final DialogHelper owner;
    final AlertDialog dialog;

    DismissClick(DialogHelper owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
