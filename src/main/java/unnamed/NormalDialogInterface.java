package unnamed;

/** {@link ConfirmCallback} with the method names the face screens write ("OK" = confirm). */
public interface NormalDialogInterface extends ConfirmCallback {

    void onOKListener();

    void onCancelListener();

    @Override
    default void onConfirm() {
        onOKListener();
    }

    @Override
    default void onCancel() {
        onCancelListener();
    }
}
