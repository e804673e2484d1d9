/*
 * Shows a full-width fingerprint prompt built from a custom layout, with a title, a message, a
 * checkbox and two text buttons, and reports the user's choice to a TripleActionListener. Every
 * field that buildDialog reads is assigned before the constructor calls createDialog. The "use
 * password" button reports onThird when the box is ticked and onFirst when it is not. The "ignore"
 * button always reports onSecond. Each click dismisses the dialog after its callback returns.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

public class FingerprintChoiceDialog extends BaseDialog {
    private Context context;
    private String message;
    private String title;
    /**
     * Package-private so the click listeners can reach it; it must be non-null before any button
     * is tapped.
     */
    TripleActionListener callback;

    public FingerprintChoiceDialog(Context context, String message, String title, TripleActionListener callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
        this.title = title;
        this.createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_fringerprint, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Design_AppCompat_Dialog);
        builder.setView(view);
        // builder.show() creates the dialog and displays it, so getWindow is usable from here and
        // the size change below applies to a dialog already on screen.
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method work with views inside the custom
        // layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((TextView) view.findViewById(R.id.message_box_title)).setText(R.string.title_finger_msg_id);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        ((TextView) view.findViewById(R.id.finger_type)).setText(this.title);
        final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
        // This view is labelled "use password"; the view ids do not match the roles their labels
        // give them.
        final TextView negative = (TextView) view.findViewById(R.id.txt_finger_login);
        negative.setText(R.string.common_text_use_password);
        final TextView positive = (TextView) view.findViewById(R.id.txt_cancel_finger);
        positive.setText(R.string.common_text_ignore);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a user who ticks the box and then taps "use password" gets onThird,
                // and onFirst is not called.
                if (box.isChecked()) {
                    callback.onThird();
                } else {
                    callback.onFirst();
                }
                // Dismissal comes after the callback, so the callback runs while the dialog is
                // still showing.
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSecond();
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
