/*
 * Builds a fixed update prompt that shows the message and the phone number, with the checkbox and
 * the cancel view hidden so the confirm view is its one action; the constructor shows it at once.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class CheckBoxDialog extends BaseDialog {

   /**
    * A second dialog field beside the base one: buildDialog assigns this one, createDialog stores
    * the returned dialog in the base field, and isDialogShowing2 reads this one.
    */
   AlertDialog dialog =null;

    ConfirmCallback callback;
    private String message;
    private Context context;
    private String phoneNumber;
    public CheckBoxDialog(Context context, String message,String phoneNumber, ConfirmCallback callback) {
        this.context=context;
        this.message=message;
        this.callback=callback;
        this.phoneNumber=phoneNumber;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_dialog,null);
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside touches close it, so the confirm view is the only way out.
        dialog.setCancelable(false);
        TextView title= (TextView) view.findViewById(R.id.tv_message);
        title.setText(R.string.update_title);
        TextView messageTextView= (TextView) view.findViewById(R.id.tv_content);
        messageTextView.setText(message);
        CheckBox checkBox= (CheckBox) view.findViewById(R.id.cb_phone);
        checkBox.setVisibility(View.GONE);
        TextView phoneTextView= (TextView) view.findViewById(R.id.tv_phone);
        phoneTextView.setText(phoneNumber);
        TextView cancelTextView= (TextView) view.findViewById(R.id.tv_cancel);
        cancelTextView.setVisibility(View.GONE);
        TextView confirmButton= (TextView) view.findViewById(R.id.ok_btn);
        confirmButton.setText(R.string.update_now);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                // The callback runs before dismissal, and dismissal then fires the base listener,
                // which clears only the base field.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Unlike isDialogShowing, this still finds the dialog after dismissal, because this field is
     * never cleared.
     */
    public boolean isDialogShowing2() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
