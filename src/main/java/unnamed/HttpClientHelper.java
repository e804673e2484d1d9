/*
 * Posts a JSON body to a URL asynchronously with OkHttp and passes the outcome to a caller
 * callback. Both send methods build a client per call, adding the auth interceptor and the custom
 * hostname verifier when the session check passes, and add a bearer Authorization header from the
 * stored access token when asked. sendRequest treats only HTTP 200 as success.
 * sendRequestWithRetry also handles 401 by refreshing the token and letting the caller resend
 * once, counting attempts in one static counter shared by all its calls.
 */
package unnamed;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.app.Activity;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

import java.io.IOException;

/**
 * http请求调用类
 */
public class HttpClientHelper {

    public static HttpClientHelper instance;

    /**
     * Lazy singleton built under double-checked locking, synchronizing on the application class
     * object.
     */
    public static HttpClientHelper getInstance(){

        if (null == instance){
            synchronized (MelteRaApplication.class){
                if (null == instance){
                    instance = new HttpClientHelper();
                }
            }
        }

        return instance;
    }

    /**
     * A one-element array, so the anonymous callbacks can change the count. It is static, so
     * concurrent retrying requests share one counter, which is reset to 0 on success, on plain
     * failure, or when the limit is reached.
     */
    final static int[] retryCount = new int[]{0};

    // 普通的网络请求
    public void sendRequest(final Activity activity, String url, boolean isSetAuth, String jsonParam, final ResponseCallback responseCallback){
        // A new client is built on every call; only the certified path adds the interceptor, which
        // is handed the activity, and the custom hostname verifier.
        OkHttpClient mHttpClient = null;
        if (SessionCleaner.isSpgCertified(activity)){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().forActivity(activity));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            mHttpClient = builder.build();

        } else {
            mHttpClient = new OkHttpClient();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam);
        Request request = null;
        if (isSetAuth) {
            // The token is read at send time and sent as "bearer " followed by the token.
            String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
            request = new Request.Builder()
                    .url(url)
                    .header("Authorization", "bearer " + accessToken)
                    .post(requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        }

        // enqueue returns at once, and OkHttp runs these callbacks on a background thread, so
        // callers must switch threads before touching views.
        mHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors pass null, while non-200 replies pass the response, so failure
                // handlers must accept a null argument.
                responseCallback.onFailure(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != response && response.code() == 200){
                    responseCallback.onResponse(call,response);
                } else {
                    responseCallback.onFailure(response);
                }
            }
        });
    }

    // 处理网络请求result中携带的401错误
    public void sendRequestWithRetry(final Activity activity, String url, boolean isSetAuth, String jsonParam, final RetryCallback retryCallback){
        OkHttpClient mHttpClient = null;
        if (SessionCleaner.isSpgCertified(activity)){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().forActivity(activity));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            mHttpClient = builder.build();

        } else {
            mHttpClient = new OkHttpClient();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam);
        Request request = null;
        if (isSetAuth) {
            String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
            request = new Request.Builder()
                    .url(url)
                    .header("Authorization", "bearer " + accessToken)
                    .post(requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        }

        mHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                retryCallback.onFailure();
                retryCount[0] = 0; // 重置重试次数
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (null != response && response.code() == 200){
                    retryCount[0] = 0;
                    retryCallback.onSuccess(call,response);
                } else if (null != response && response.code() == 401){ // access token 验证失败
                    // 刷新token
                    TokenRefresher.getInstance().refresh(activity, new RefreshCallback() {
                        @Override
                        public void onRefresh() {
                            // Trace: the first 401 finds the count at 0, raises it to 1 and calls
                            // onRetry. If the resent request also gets 401, the count is 1, so it
                            // resets to 0 and failure is reported.
                            if (retryCount[0] < 1){ // 最多重试一次
                                retryCount[0] += 1;
                                retryCallback.onRetry(response);
                            } else {
                                retryCount[0] = 0;
                                retryCallback.onFailure();
                            }
                        }
                    });
                } else {
                    retryCount[0] = 0;
                    retryCallback.onFailure();
                }
            }
        });
    }

}
