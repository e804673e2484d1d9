/*
 * Builds the app's custom dialogs from two layouts, an input layout and a two-button message
 * layout. Each button is wired to a small click class that gets this helper as owner. The input
 * and confirm dialogs return their AlertDialog so the caller can close it, because several
 * handlers only notify a listener and leave the dialog open. Only the logout dialog is kept in the
 * dialog field, which both logout handlers read back to close it. Since the helper is a lazily
 * created singleton, that field is shared by every caller.
 */
package unnamed;

import com.meltera.fnk.R;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.fnk.application.MelteRaApplication;

public class DialogHelper {
    /** The input dialog's listener under its older names (FaceCameraActivity): OK = submit, cancel = close or skip. */
    public interface CustomClickListener extends InputDialogListener {
        void onOKListener(String content);

        void onCancelListener();

        @Override
        default void onSubmit(String content) {
            onOKListener(content);
        }

        @Override
        default void onCancel() {
            onCancelListener();
        }

        /**
         * This interface has no separate skip callback, so the skip button of the non-cancelable
         * dialog reaches onCancelListener, the same as close.
         */
        @Override
        default void onSkip() {
            onCancelListener();
        }
    }

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DialogHelper instance;

    /**
     * Set only by showLogoutDialog. showLogoutDialog reads it to avoid showing a second copy, and
     * LogoutClick and LogoutConfirmClick read it to close the dialog.
     */
    Dialog dialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * 带输入框的对话框
     */
    public AlertDialog showInputDialog(Context context, InputDialogListener listener) {
        // The Builder default leaves this dialog cancelable, so the back key and an outside touch
        // can still close it without any listener call.
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_input, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // builder.show() creates and displays the dialog in one step, so the buttons are wired
        // after it is already on screen.
        AlertDialog dlg = builder.show();
        EditText etContent = (EditText) view.findViewById(R.id.edittext);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        ((TextView) view.findViewById(R.id.tv_close)).setOnClickListener( new InputCancelClick(this, listener) );
        TextView tvSumbit = (TextView) view.findViewById(R.id.tv_sumbit);
        // The cancel button only dismisses the dialog and tells the listener nothing.
        tvCancel.setOnClickListener( new DismissClick(this, dlg) );
        // Submit passes trimmed text to onSubmit only when it is non-blank; blank input shows a
        // toast instead.
        tvSumbit.setOnClickListener( new InputSubmitClick(this, etContent, context, listener) );

        return dlg;
    }

    /**
     * 带输入框的对话框 (不可以按返回键取消)
     */
    public AlertDialog showNonCancelableInputDialog(Context context, InputDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_input, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Neither the back key nor an outside touch can close it, so the three listener callbacks
        // and the returned dialog are the only way out.
        builder.setCancelable(false);
        AlertDialog dlg = builder.show();
        EditText etContent = (EditText) view.findViewById(R.id.edittext);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        ((TextView) view.findViewById(R.id.tv_close)).setOnClickListener( new NonCancelableCancelClick(this, listener) );
        TextView tvSumbit = (TextView) view.findViewById(R.id.tv_sumbit);
        // Here the cancel button maps to onSkip, whereas in showInputDialog it silently dismisses.
        tvCancel.setOnClickListener( new NonCancelableSkipClick(this, listener) );
        tvSumbit.setOnClickListener( new NonCancelableSubmitClick(this, etContent, context, listener) );

        return dlg;
    }

    /**
     * 两个按钮的对话框
     */
    public void showMessageDialog(Context context, MessageDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_message, null);
        // The FullHeightDialog style and the MATCH_PARENT width set just below make the dialog
        // span the screen width; the window attributes are edited after show().
        Dialog dlg = new AlertDialog.Builder(context, R.style.FullHeightDialog).setView(view).create();
        dlg.show();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, which the
        // flag otherwise blocks.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvLeft.setVisibility(View.VISIBLE);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        // The left button cancels the dialog. The right button reports the open_setting string
        // through onResult and does not close the dialog.
        tvLeft.setOnClickListener( new CancelDialogClick(this, dlg) );
        tvRight.setOnClickListener( new MessageConfirmClick(this, listener) );
    }

    public void showLogoutDialog(Context context, GarsadexVpnHelper vpnManager) {
        // Returns early while a logout dialog is still showing, so repeated triggers do not stack
        // dialogs; once dismissed, the dialog is replaced on the next call.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_message, null);
        dialog = new AlertDialog.Builder(context, R.style.FullHeightDialog).setView(view).create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Neither the back key nor an outside touch closes it, so it ends only through the two
        // buttons, and both of them close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText("退出登录");
        TextView message = (TextView) view.findViewById(R.id.title);
        message.setText(MelteRaApplication.getInstance().getString(R.string.logout_sure));
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText(MelteRaApplication.getInstance().getString(R.string.cancel));
        // The left button carries the logout label and performs the logout. The right button
        // carries the cancel label, runs the VPN check in LogoutConfirmClick and then dismisses.
        tvLeft.setOnClickListener( new LogoutClick(this, context) );
        tvRight.setOnClickListener( new LogoutConfirmClick(this, context, vpnManager) );
    }

    public AlertDialog showConfirmDialog(String messageText, Context context, ConfirmCallback listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_message, null);
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.FullHeightDialog).setView(view).create();
        dlg.show();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Outside touch is disabled, but the back key still cancels the dialog, and that path
        // calls no listener.
        dlg.setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) view.findViewById(R.id.title);
        tvMessage.setText(messageText);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvLeft.setText(MelteRaApplication.getInstance().getString(R.string.dialog_cancel));
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText(R.string.confirm);
        // The left button, with the dialog_cancel text, calls onCancel and then cancels the
        // dialog. The right button, with the confirm text, calls onConfirm only, so the caller
        // must close the returned dialog.
        tvLeft.setOnClickListener( new ConfirmOkClick(this, listener, dlg) );
        tvRight.setOnClickListener( new ConfirmCancelClick(this, listener) );

        return dlg;
    }
}
