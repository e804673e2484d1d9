package unnamed;

import android.content.Context;

/** The two-button dialog of the login screens: {@link TwoButtonDialog} with its own answer interface name. */
public class CommonDialog extends TwoButtonDialog {

    public interface CommonDialogInterface extends ConfirmCallback {

        void confirmProcess();

        void cancelProcess();

        @Override
        default void onConfirm() {
            confirmProcess();
        }

        @Override
        default void onCancel() {
            cancelProcess();
        }
    }

    public CommonDialog(Context context, String message, String title, String positiveText, String negativeText, ConfirmCallback callback) {
        super(context, message, title, positiveText, negativeText, callback);
    }
}
