/*
 * Callbacks from the input dialogs: cancel, submission of non-blank text, and skip.
 */
package unnamed;

public interface InputDialogListener {
    void onCancel();

    void onSubmit(String content);

    void onSkip();
}
