/*
 * Listener for the dialog that asks the user to turn off the currently enabled option first.
 * Confirm closes the dialog and asks that other option to verify the user;
 * OtherSecurityVerifyCallback then opens the owner's settings on success. Cancel only closes the
 * dialog.
 */
package unnamed;

class OtherSecurityCallback implements ConfirmListener {
    final SecurityOption owner;

    OtherSecurityCallback(SecurityOption owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        if (((SecurityOption)owner).otherSecurityDialog != null) {
            ((SecurityOption)owner).otherSecurityDialog.dismiss();
        }
        if (owner.otherSecurity != null) {
            final AuthResult callback = new OtherSecurityVerifyCallback(this);
            owner.otherSecurity.verifyIdentity(callback);
        }
    }

    @Override
    public void onCancel() {

        if (((SecurityOption)owner).otherSecurityDialog != null) {
            ((SecurityOption)owner).otherSecurityDialog.dismiss();
        }
    }
}
