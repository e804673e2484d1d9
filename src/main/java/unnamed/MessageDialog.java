/*
 * Shows a full-width tip dialog with the given message that cannot be cancelled, and one confirm
 * view that reports onConfirm and then closes it.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class MessageDialog extends BaseDialog{

    ConfirmCallback callback;
    private String message;
    private Context context;
    public MessageDialog(Context context, String message, ConfirmCallback callback) {
        this.context=context;
        this.message=message;
        this.callback=callback;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_message_dialog,null);
        AlertDialog.Builder builder =new AlertDialog.Builder(context,R.style.DialogStyle);
        builder.setView(view);
        // Shown as soon as it is built, so the constructor leaves it on screen.
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCancelable(false);
        // With back and outside touches disabled, the dialog closes only through the confirm view
        // or a call to dismiss.
        dialog.setCanceledOnTouchOutside(false);
        TextView title= (TextView) view.findViewById(R.id.alert_title);
        title.setText(R.string.tip);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        TextView cancel= (TextView) view.findViewById(R.id.cancel_btn);
        // The layout's cancel view is hidden, leaving one button.
        cancel.setVisibility(View.GONE);
        TextView confirm= (TextView) view.findViewById(R.id.confirm_btn);
        confirm.setText(R.string.message_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                // Dismissing after the callback also triggers the base listener, which clears the
                // stored reference.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
