/*
 * Listener for the confirmation dialog from showVerifyDialog. Confirm closes the dialog; on the
 * ETASFingerprint path it hands the callback to the helper, which reports later, otherwise it
 * stores lock type "0" and reports success at once. Cancel reports failure.
 */
package unnamed;

import com.meltera.fnk.fingerprintutils.ETASFingerprint;

class VerifyCallback implements ConfirmListener {
    final SecurityOption owner;
    final boolean useFingerprint;
    final ETASFingerprint fingerprint;
    final AuthResult callback;

    VerifyCallback(SecurityOption owner, boolean useFingerprint, ETASFingerprint fingerprint,AuthResult callback) {
        this.owner = owner;
        this.useFingerprint = useFingerprint;
        this.fingerprint = fingerprint;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        if (((SecurityOption)owner).verifyDialog != null) {
            ((SecurityOption)owner).verifyDialog.dismiss();
        }
        if (this.useFingerprint) {
                        // fingerprint must not be null when useFingerprint is true.
                        fingerprint.setListener(callback);
                    } else {
                        owner.savePassword("0");
                        if (this.callback != null) {
                            this.callback.onSuccess();
                        }
                    }
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
