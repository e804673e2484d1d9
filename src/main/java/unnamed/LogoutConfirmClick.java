/*
 * Handles the logout dialog's cancel-labelled button. It re-establishes the VPN for the stored
 * vendor where needed, then closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

class LogoutConfirmClick implements View.OnClickListener {
    final DialogHelper owner;
    final Context context;
    final GarsadexVpnHelper listener;

    LogoutConfirmClick(DialogHelper owner, Context context, GarsadexVpnHelper listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // For the first vendor literal, it re-initialises only when the VPN is enabled but not
        // connected. For the second, it needs a non-empty port and calls logout before
        // tryAutoLogin. If the VPN is off or another vendor is stored, only the dismiss below
        // runs.
        if (VpnScanStore.loadScanResult(context).isEnabledVPN() &&
                "KOAL".equals(UserVpnStore.getVpnVendor(context)) &&
                !KoalVpnUtils.isVpnConnected()) {
            KoalVpnUtils.initVpnForUser();
        } else if (VpnScanStore.loadScanResult(context).isEnabledVPN() &&
                !TextUtils.isEmpty(UserVpnStore.loadUserVpnInfo(context).getVpnPort()) &&
                "GARSADEX".equals(UserVpnStore.getVpnVendor(context)) &&
                !TextUtils.isEmpty(UserVpnStore.loadUserVpnInfo(context).getVpnPort())) {
            listener.logout();
            listener.tryAutoLogin();
        }
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
