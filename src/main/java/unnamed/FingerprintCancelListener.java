/*
 * Click handler for the fingerprint dialog's dismiss button. It closes the dialog, then either
 * calls startAuth on the ETASFingerprint helper or cancels the platform authenticator's signal and
 * drops the authenticator, depending on the owner's useFingerprint.
 */
package unnamed;

import android.view.View;

class FingerprintCancelListener implements View.OnClickListener {
    final FingerprintSecurityOption owner;

    FingerprintCancelListener(FingerprintSecurityOption owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        if (owner.useFingerprint) {
            owner.fingerprint.startAuth();
        } else {
            if (owner.authenticator != null) {
                // The signal may not exist yet, so it is checked before cancel is called.
                if (owner.authenticator.getCancellationSignal() != null) {
                    owner.authenticator.getCancellationSignal().cancel();
                }
            }
            owner.authenticator = null;
        }
    }
}
