package unnamed;

/** The answer of a two-button dialog (TwoButtonDialog, CheckBoxDialog, MessageDialog, VerifyCodeDialog ...). */
public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}
