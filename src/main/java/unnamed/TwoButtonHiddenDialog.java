/*
 * Builds the same full-width two-button layout as TwoButtonDialog but hides the cancel view, so
 * the verify view is the one visible action; clicking it reports onConfirm and closes the dialog.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class TwoButtonHiddenDialog extends BaseDialog{

    ConfirmCallback callback;
    private Context context;
    private String title;
    private String positiveText;
    private String negativeText;
    private String message;

    public TwoButtonHiddenDialog(Context context, String message, String title, String positiveText, String negativeText, ConfirmCallback callback) {
        this.context=context;
        this.title=title;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
        this.message=message;
        this.callback=callback;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        // Same layout resource as TwoButtonDialog, so the view ids match.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_two_button_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Visible as soon as it is built, before the base dismiss listener is attached.
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Outside touches are ignored, but back still cancels the dialog without calling either
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_message= (TextView) view.findViewById(R.id.tv_message);
        // A null or empty message falls back to the default string resource.
        if(!TextUtils.isEmpty(message)){
            tv_message.setText(message);
        }else{
            tv_message.setText(context.getString(R.string.dialog_default_message));
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        TextView cancelButton= (TextView) view.findViewById(R.id.cancel_button);
        // positiveText goes to the view that is hidden next, so it is never seen.
        cancelButton.setText(positiveText);
        cancelButton.setVisibility(View.GONE);
        TextView verifyButton= (TextView) view.findViewById(R.id.verify_button);
        // negativeText labels the only visible button.
        verifyButton.setText(negativeText);
        // Attached to the hidden view, where no click can reach it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dialog.dismiss();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The callback runs before dismissal; the base dismiss listener then clears the
                // stored dialog.
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
