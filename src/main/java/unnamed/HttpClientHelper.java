package unnamed;

import android.app.Activity;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

import java.io.IOException;

/**
 * http请求调用类
 */
public class HttpClientHelper {

    public static HttpClientHelper instance;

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

    final static int[] retryCount = new int[]{0};

    // 普通的网络请求
    public void sendRequest(final Activity activity, String url, boolean isSetAuth, String jsonParam, final ResponseCallback responseCallback){
        any mHttpClient = null;
        if (SessionCleaner.isSpgCertified(activity)){
            anz builder = new anz();
            builder.a(new AuthInterceptor().forActivity(activity));
            builder.a(new AllowAllHostnameVerifier());
            mHttpClient = builder.a();

        } else {
            mHttpClient = new any();
        }
        aoe requestBody = aoe.a(anx.a("application/json; charset=utf-8"), jsonParam);
        aoc request = null;
        if (isSetAuth) {
            String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
            request = new aod()
                    .a(url)
                    .a("Authorization", "bearer " + accessToken)
                    .a(requestBody)
                    .b();
        } else {
            request = new aod()
                    .a(url)
                    .a(requestBody)
                    .b();
        }

        mHttpClient.a(request).a(new amx() {

            @Override
            public void a(amw call, IOException e) {
                responseCallback.onError(null);
            }

            @Override
            public void a(amw call, aof response) {
                if (null != response && response.c() == 200){
                    responseCallback.onResponse(call,response);
                } else {
                    responseCallback.onError(response);
                }
            }
        });
    }

    // 处理网络请求result中携带的401错误
    public void sendRequestWithRetry(final Activity activity, String url, boolean isSetAuth, String jsonParam, final RetryCallback retryCallback){
        any mHttpClient = null;
        if (SessionCleaner.isSpgCertified(activity)){
            anz builder = new anz();
            builder.a(new AuthInterceptor().forActivity(activity));
            builder.a(new AllowAllHostnameVerifier());
            mHttpClient = builder.a();

        } else {
            mHttpClient = new any();
        }
        aoe requestBody = aoe.a(anx.a("application/json; charset=utf-8"), jsonParam);
        aoc request = null;
        if (isSetAuth) {
            String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
            request = new aod()
                    .a(url)
                    .a("Authorization", "bearer " + accessToken)
                    .a(requestBody)
                    .b();
        } else {
            request = new aod()
                    .a(url)
                    .a(requestBody)
                    .b();
        }

        mHttpClient.a(request).a(new amx() {

            @Override
            public void a(amw call, IOException e) {
                retryCallback.onFailure();
                retryCount[0] = 0; // 重置重试次数
            }

            @Override
            public void a(final amw call, final aof response) {
                if (null != response && response.c() == 200){
                    retryCount[0] = 0;
                    retryCallback.onResponse(call,response);
                } else if (null != response && response.c() == 401){ // access token 验证失败
                    // 刷新token
                    TokenRefresher.getInstance().refresh(activity, new RefreshCallback() {
                        @Override
                        public void onRefresh() {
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
