/*
 * Carries out the logout chosen in the logout dialog. It closes the dialog, clears the stored
 * session and access token, asks the drawer to reset and stops push. It then routes to the bind
 * page or the login page depending on whether a company scan was completed.
 */
package unnamed;

import com.meltera.fnk.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.fragments.LoginFragmentTwo;

class LogoutClick implements View.OnClickListener {
    final DialogHelper owner;
    final Context context;

    LogoutClick(DialogHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Cancels the dialog stored by showLogoutDialog before anything else, so the dialog closes
        // even when context is null and nothing further happens.
        owner.dialog.cancel();
        if (context != null) {
            // The context must be an Activity, because it is cast here and finished after routing.
            Activity activity = (Activity) context;
            AppUtils.logout(MelteRaApplication.getInstance());
            AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
            AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
            LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(MelteRaApplication.getInstance());
            // Sends a local broadcast with action init_drawer for receivers that rebuild the
            // drawer after logout.
            bcm.sendBroadcast(new Intent("init_drawer"));
            ToastUtil.showToastRes(MelteRaApplication.getInstance(), R.string.logout_success);
            JPushInterface.stopPush(MelteRaApplication.getInstance());
            // The flag defaults to false when unset. Without a completed scan, logout goes to
            // BindDeviceActivity; with one, it goes to login and sets the fingerprint flags to the
            // logged-out state.
            boolean isFirstScan = ScanKeyStore.isFirstScan(MelteRaApplication.getInstance(), false);
            if (!isFirstScan) {
                BindDeviceActivity.launch(activity);
            } else {
                AccountActivity.openLoginAt(activity, null);
                FingerprintUtil.setLogin(MelteRaApplication.getInstance(), false);
                FingerprintUtil.setLogout(MelteRaApplication.getInstance(), true);
            }
            // Finishes the current page after the next one has been launched.
            activity.finish();
            LoginFragmentTwo.isDemoLogin = false;
        }
    }
}
