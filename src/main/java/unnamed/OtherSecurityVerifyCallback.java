/*
 * Opens the original option's settings once the other option's check succeeds; a failure does
 * nothing.
 */
package unnamed;

class OtherSecurityVerifyCallback implements AuthResult {
    final OtherSecurityCallback owner;

    OtherSecurityVerifyCallback(OtherSecurityCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.owner.openSettings();
    }

    @Override
    public void onFailure() {
    }
}
