/*
 * Right-button handler of showMessageDialog. It reports the open_setting string resource to the
 * listener and leaves the dialog open.
 */
package unnamed;

import com.meltera.fnk.R;
import android.view.View;

import com.meltera.fnk.application.MelteRaApplication;

class MessageConfirmClick implements View.OnClickListener {
    final DialogHelper owner;
    final MessageDialogListener listener;

    MessageConfirmClick(DialogHelper owner, MessageDialogListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onResult(MelteRaApplication.getInstance().getString(R.string.open_setting));
    }
}
