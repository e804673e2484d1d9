/*
 * Runs after the token refresh that follows a 401 on logout. While the shared retry counter is
 * below 2 it sends the logout request again. Once the counter reaches 2 it stops trying the server
 * and performs the same local logout as a non-401 error.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

class LogoutRetryCallback implements RefreshCallback {
    final LogoutErrorListener errorListener;

    LogoutRetryCallback(LogoutErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onRefresh() {
        // Example: execute sets the count to 0. The first 401 raises it to 1, so the request is
        // sent again. A second 401 raises it to 2 and the else branch logs out locally, so at most
        // two requests go out.
        if (RemoteLogoutAction.retryCounts[0] < 2) {
            errorListener.owner.sendLogoutRequest(errorListener.otherContext);
        } else {
            AppLogger.info("LogoutAction", "后台使其退出");
            JPushInterface.stopPush(errorListener.context);
            SessionCleaner.logout(errorListener.context);
            AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getAppContext());
            LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("init_drawer"));

            if (IDPMainActivity.instance != null) {
                IDPMainActivity.instance.finish();
                AccountActivity.open(IDPMainActivity.instance, AccountActivity.OpenType.Login, null);
            } else {
                AppLogger.info("LogoutAction", "IDPMainActivity.main2Activity==null");
                Intent intent2 = new Intent(errorListener.context, AccountActivity.class);
                intent2.putExtra("open_type", AccountActivity.OpenType.Login);
                errorListener.context.startActivity(intent2);
            }
        }

    }
}
