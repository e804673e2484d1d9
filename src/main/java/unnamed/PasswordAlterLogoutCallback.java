/*
 * Confirm handler for the forced-logout dialog. Confirm stops JPush delivery, clears the session
 * and the stored access token and broadcasts init_drawer. It then opens login through the main
 * activity if one is set, or as a new activity from the saved context. Only after that is the
 * owner's dialog dismissed. Cancel does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

class PasswordAlterLogoutCallback implements ConfirmListener{
    final PasswordAlterLogoutAction owner;
    final Context context;

    PasswordAlterLogoutCallback(PasswordAlterLogoutAction owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        JPushInterface.stopPush(context);
        SessionCleaner.logout(context);
        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getAppContext());
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("init_drawer"));

        if (IDPMainActivity.instance != null) {
            IDPMainActivity.instance.finish();
            AccountActivity.open(IDPMainActivity.instance, AccountActivity.OpenType.Login, null);
        } else {
            AppLogger.info("AppPasswordAlterAction", "IDPMainActivity.main2Activity==null");
            Intent intent2 = new Intent(context, AccountActivity.class);
            intent2.putExtra("open_type", AccountActivity.OpenType.Login);
            context.startActivity(intent2);
        }
        // owner.dialog is set in execute as soon as the dialog is built, before the user can press
        // confirm, so it is available here.
        owner.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
