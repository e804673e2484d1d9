package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.net.response.RefreshATResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets a new access token with the stored refresh token (the app calls it when a call answers HTTP 401)
 * and stores it; the callback runs on the main thread once the new token is stored. When the server
 * refuses the refresh the callback is not called, so the caller does not retry.
 */
public class TokenRefresher {
    private static final String TAG = "TokenRefresher";
    private static TokenRefresher instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TokenRefresher getInstance() {
        if (instance == null) {
            instance = new TokenRefresher();
        }
        return instance;
    }

    public void refresh(Context context, RefreshCallback callback) {
        refreshToken(context, callback);
    }

    public void refreshToken(Context context, final RefreshCallback callback) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccessTokenDto current = AccessTokenDto.getAccessTokenDto(appContext);
        FormBody.Builder form = new FormBody.Builder()
                .add("refreshToken", current.refreshToken == null ? "" : current.refreshToken)
                .add("deviceId", DeviceInfo.getDeviceId());
        String appKey = ScanKeyStore.getScanAppKey(appContext);
        String appSecret = ScanKeyStore.getScanAppSecret(appContext);
        if (appKey != null) form.add("appKey", appKey);
        if (appSecret != null) form.add("appSecret", appSecret);
        Request request = new Request.Builder().url(ApiUrls.getRefreshTokenUrl()).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error(TAG, "refresh failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                RefreshATResponse refreshed = response.code() == 200 ? GsonUtils.fromJson(body, RefreshATResponse.class) : null;
                if (refreshed == null || refreshed.errorNumber != 0 || refreshed.getAccessTokenDto() == null) {
                    LogUtil.error(TAG, "refresh refused: " + response.code() + " " + body);
                    return;
                }
                AccessTokenDto.storeAccessTokenDtoInfo(appContext, refreshed.getAccessTokenDto());
                SpUtils.saveLong(appContext, "token_time", System.currentTimeMillis());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyRefreshed(callback);
                    }
                });
            }
        });
    }

    static void notifyRefreshed(RefreshCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onRefreshed();
        callback.onRefresh();
        callback.onRetry();
        callback.onRefreshComplete();
        callback.onTokenRefreshed();
        callback.onComplete();
        callback.onResult();
    }
}
