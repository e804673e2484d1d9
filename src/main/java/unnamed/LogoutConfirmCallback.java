/*
 * Listener for the remote-logout dialog. Confirm dismisses the owner's dialog, then sends the
 * logout request with the saved context. Cancel does nothing.
 */
package unnamed;

import android.content.Context;

class LogoutConfirmCallback implements ConfirmListener {
    final RemoteLogoutAction owner;
    final Context context;

    LogoutConfirmCallback(RemoteLogoutAction owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        owner.dialog.dismiss();
        owner.sendLogoutRequest(context);
    }

    @Override
    public void onCancel() {
        //ignore
    }
}
