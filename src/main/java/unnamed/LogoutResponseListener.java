/*
 * On a successful logout response, deletes the stored access token, broadcasts init_drawer, shows
 * a success toast, stops JPush delivery and clears the session, then opens the login screen. The
 * response body is never read, so any response Volley delivers to this listener counts as success.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.net.response.BaseResponse;

class LogoutResponseListener implements Response.Listener<BaseResponse> {
    final RemoteLogoutAction owner;
    final Context context;

    LogoutResponseListener(RemoteLogoutAction owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResponse(BaseResponse response) {
        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getAppContext());
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("init_drawer"));
        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.admin_logout_success);
        JPushInterface.stopPush(context);
        SessionCleaner.logout(context);

        // If the main activity instance is set, it is finished and then used to open login. If
        // not, login starts from the saved context with the Login open type as an extra.
        if (IDPMainActivity.instance != null) {
            IDPMainActivity.instance.finish();
            AccountActivity.open(IDPMainActivity.instance, AccountActivity.OpenType.Login, null);
        } else {
            AppLogger.info("LogoutAction", "IDPMainActivity.main2Activity==null");
            Intent intent2 = new Intent(context, AccountActivity.class);
            intent2.putExtra("open_type", AccountActivity.OpenType.Login);
            context.startActivity(intent2);
        }
    }
}
