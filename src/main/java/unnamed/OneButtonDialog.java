/*
 * Shows a modal alert dialog built from a one-button layout and sized to its content; tapping the
 * button notifies the callback, then dismisses the dialog. The constructor stores the context and
 * callback, which buildDialog reads, before calling createDialog.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

public class OneButtonDialog extends BaseDialog{
    ConfirmCallback callback;
    private Context context;
    public OneButtonDialog(Context context, ConfirmCallback callback) {
        this.context=context;
        this.callback=callback;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_one_button_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // show() displays the dialog and creates its window, so getWindow() below returns the
        // window whose attributes are changed.
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Button confimButton = (Button) view.findViewById(R.id.confim_button);
        confimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is dismissed.
                callback.onCancel();
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
