/*
 * Handles a failed logout request. A 401 response counts as an expired token: the listener
 * increments the shared retry counter on RemoteLogoutAction and asks TokenRefresher to refresh,
 * and LogoutRetryCallback then decides whether to send again. Any other error, one with no network
 * response included, ends the session on the device and opens the login screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

class LogoutErrorListener implements Response.ErrorListener {
    final RemoteLogoutAction owner;
    final Context context;
    /**
     * The retry callback sends again with this context and uses context for cleanup;
     * RemoteLogoutAction passes the same object as both.
     */
    final Context otherContext;

    LogoutErrorListener(RemoteLogoutAction owner, Context context, Context otherContext) {
        this.owner = owner;
        this.context = context;
        this.otherContext = otherContext;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            // The counter is static, so every logout attempt shares it until
            // RemoteLogoutAction.execute sets it back to zero.
            RemoteLogoutAction.retryCounts[0]++;

            TokenRefresher.getInstance().refresh(context, new LogoutRetryCallback(this));

        } else {
            AppLogger.info("LogoutAction", "后台使其退出");
            JPushInterface.stopPush(context);
            SessionCleaner.logout(context);
            AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getAppContext());
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("init_drawer"));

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
}
