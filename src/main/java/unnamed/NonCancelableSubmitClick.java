/*
 * Submit handler of the non-cancelable input dialog that passes non-blank, trimmed text to
 * onSubmit.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltera.fnk.application.MelteRaApplication;

class NonCancelableSubmitClick implements View.OnClickListener {
    final DialogHelper owner;
    final EditText etContent;
    final Context context;
    final InputDialogListener listener;

    NonCancelableSubmitClick(DialogHelper owner, EditText etContent, Context context, InputDialogListener listener) {
        this.owner = owner;
        this.etContent = etContent;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input such as "   " fails the check and shows the can_not_empty toast.
        // Input such as " 42 " reaches onSubmit as "42". Because the dialog cannot be cancelled,
        // it stays up until the listener closes it.
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            ToastUtil.showToast(context, MelteRaApplication.getInstance().getString(R.string.can_not_empty));
        } else {
            listener.onSubmit(etContent.getText().toString().trim());
        }
    }
}
