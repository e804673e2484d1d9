/*
 * Shows a full-width information dialog with a title, a message and a confirm view that only
 * closes it, plus an optional link that reports a fixed string resource to the listener without
 * closing the dialog.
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

import com.meltera.fnk.application.MelteRaApplication;

public class InfoDialog extends BaseDialog {
    MessageDialogListener callback;
    private Context context;
    private String title;
    private String message;
    private boolean showLink;
    public InfoDialog(Context context, MessageDialogListener callback, String title, String message, boolean showLink) {
        this.context=context;
        this.title=title;
        this.message=message;
        this.showLink=showLink;
        this.callback=callback;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_info_dialog,null);
        AlertDialog.Builder builder =new AlertDialog.Builder(context,R.style.DialogStyle);
        builder.setView(view);
        // show() creates and displays the dialog in one step, so it is visible before createDialog
        // attaches its dismiss listener.
        final AlertDialog dialog = builder.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Stretch the window to the screen width, with its height fitted to the content.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((TextView) view.findViewById(R.id.info_title)).setText(title);
        ((TextView) view.findViewById(R.id.info_message)).setText(message);
        TextView tvLink= (TextView) view.findViewById(R.id.classlink);
        if(!showLink){
            // Once hidden, the link cannot be clicked, though its listener is still attached
            // below.
            tvLink.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.info_confirm_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the link reports its result; only the confirm view
                // closes it.
                callback.onResult(MelteRaApplication.getContext().getString(R.string.info_dialog_result));
            }
        });
        return dialog;
    }
}
