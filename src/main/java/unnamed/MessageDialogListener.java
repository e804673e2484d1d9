/*
 * Receives the action text chosen in the two-button message dialog.
 */
package unnamed;

public interface MessageDialogListener {
    void onResult(String action);
}
