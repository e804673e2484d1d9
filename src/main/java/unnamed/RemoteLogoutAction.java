/*
 * Remote logout sent by the server. execute sets the retry counter back to zero. If the user is
 * logged in and a foreground activity exists and is not finishing, it shows a confirmation dialog.
 * Confirm calls sendLogoutRequest, which queues a Volley request. Both its listeners end in a
 * local logout; the error path may first retry after a token refresh.
 */
package unnamed;

import com.meltera.fnk.R;
import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.BaseResponse;

/**
 * 远程注销操作
 */
public class RemoteLogoutAction implements PushAction {
    /**
     * A one-element array shared by every instance and by the listener classes;
     * LogoutErrorListener increments it and LogoutRetryCallback reads it.
     */
    static final int[] retryCounts = {0};
    MessageDialog dialog;

    @Override
    public void execute(final Context context) {
        // The counter is reset before the login check, so even an early return starts the next
        // attempt at zero.
        retryCounts[0] = 0;
        if (!SpUtils.getBoolean(MelteRaApplication.getAppContext(), "islogin_status")) {
            return;
        }
        Activity activity =  MelteRaApplication.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialog = new MessageDialog(activity, context.getResources().getString(R.string.login_logout), new LogoutConfirmCallback(this, context));

    }

    final void sendLogoutRequest(Context context) {
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getAppContext());
        // The same context is passed to the error listener twice, as both its cleanup context and
        // its retry context.
        ApiRequest logoutRequest = new ApiRequest<BaseResponse>(ServerConfig.logoutUrl, BaseResponse.class, ServerConfig.getHeaders(), ServerConfig.getRequestBody(DeviceInfo.getDeviceId()), new LogoutResponseListener(this, context), new LogoutErrorListener(this, context, context));
        logoutRequest.setTag(RemoteLogoutAction.class.getSimpleName());
        requestQueue.add(logoutRequest);
    }

}
