/*
 * Runs an automatic Wi-Fi login for the signed-in user and shows its progress as one of three
 * panels: loading, success or failure. When resumed with print_success equal to 1 or a user lock
 * type of 0, it fills in the enterprise name, prepares the WebView and posts the Wi-Fi parameters
 * from WiFiConnectHelper to the server. The OkHttp callback moves back to the UI thread and picks
 * the panel and toast from the response's error number. On success it renders the returned page
 * and, two seconds later, goes back to IDPMainActivity through the handler; the close button, back
 * and that delayed message all share checkLockState as the exit path.
 */
package com.meltera.fnk.activity.wifi;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.net.response.WifiLoginResponse;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.Map;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.Base64Utils;
import unnamed.GsonUtils;
import unnamed.HttpUrlPrefs;
import unnamed.LogUtil;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.WiFiConnectHelper;
import unnamed.PlatformHostnameVerifier;

public class WiFiConnectActivity extends BaseActivity {

    /**
     * Created in onCreate and used there only to load userState.
     */
    private UserLoginAndLockManager loginLockManager;
    /**
     * Lock state of the current user, read once in onCreate; onResume checks its lock type on
     * every resume, so it must be set before the first onResume.
     */
    private UserState userState;

    @Bind(R.id.my_top_bar)
    MyNormalActionBar myTopBar;
    @Bind(R.id.tv_bottom_success_company)
    TextView tvBottomSuccessCompany;
    @Bind(R.id.wifi_connect_success_layout)
    RelativeLayout wifiConnectSuccessLayout;
    @Bind(R.id.tv_bottom_fail_company)
    TextView tvBottomFailCompany;
    @Bind(R.id.wifi_connect_again)
    TextView wifiConnectAgain;
    @Bind(R.id.wifi_connect_fail_layout)
    RelativeLayout wifiConnectFailLayout;
    @Bind(R.id.wifi_loading_image)
    ImageView wifiLoadingImage;
    @Bind(R.id.wifi_loading_text)
    TextView wifiLoadingText;
    @Bind(R.id.wifi_connect_loading_layout)
    RelativeLayout wifiConnectLoadingLayout;
    @Bind(R.id.wifi_webview)
    WebView wifiWebview;

    /**
     * Null until showState(0) has run once.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Intent 中 print_success 的值
     */
    private int printSuccess;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, IDPMainActivity is started so that back leads to the
        // main screen.
        checkLockState();
    }

    /**
     * 返回主界面并关闭当前页面
     */
    final void checkLockState() {
        // An explicit intent to IDPMainActivity; the finish call afterwards removes this page so
        // it is not left in the back stack.
        Intent intent = new Intent();
        intent.setClass(this, IDPMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Main-thread handler for the delayed return after a successful login; only what == 1 is acted
     * on and any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkLockState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);
        ButterKnife.bind(this);
        // print_success defaults to 0 when absent, which leaves onResume depending on the lock
        // type alone.
        printSuccess = getIntent().getIntExtra("print_success", 0);
        loginLockManager = new UserLoginAndLockManager(this);
        String userId = IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId;
        userState = loginLockManager.getUserState(userId);
        myTopBar.setTitleText(getResources().getString(R.string.wifi_auto_connect));
        // Only the header's left layout or left image closes the page; clicks on other parts of
        // the bar do nothing.
        myTopBar.setOnClickListener(new View.OnClickListener() {//关闭按钮
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.header_left_layout:
                    case R.id.header_left_image:
                        checkLockState();
                        break;
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces printSuccess and refreshes the views; the onResume that follows
        // then decides whether to start a login.
        printSuccess = intent.getIntExtra("print_success", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: print_success 0 with lock type 1 shows the page without starting a login, while
        // print_success 1 starts one whatever the lock type is. Every resume that qualifies sends
        // a fresh request.
        if (printSuccess == 1 || userState.getLockType() == 0) {
            initViews();
            handlePushNotification();
        }
    }

    private void initViews() {
        // The success and failure panels both show the same enterprise name, wrapped as "- name
        // -".
        ScanData scanData = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext());
        tvBottomSuccessCompany.setText("- " + scanData.enterpriseFullName + " -");
        tvBottomFailCompany.setText("- " + scanData.enterpriseFullName + " -");

        //设置支持JS调用
        wifiWebview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps pages loaded here inside this WebView instead of handing
        // their links to another app; the client is replaced on each call.
        wifiWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误交由系统默认处理
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored WiFiLoginState flag, the same reset every request outcome performs, so
        // it reads false once this page is gone.
        AppConfig.saveBoolean(WiFiConnectActivity.this, "WiFiLoginState", false);
    }

    @OnClick(R.id.wifi_connect_again)
    public void onClick() {
        // The retry button reruns the whole request, starting again from the loading panel.
        handlePushNotification();
    }

    private void handlePushNotification() {
        // The loading panel comes first, so its animation runs while the parameters are read and
        // the request is in flight.
        showState(0);
        Map<String, String> map = WiFiConnectHelper.getWifiParams(WiFiConnectActivity.this);
        // Without parameters there is nothing to send, so the page closes without a request and
        // without a result panel.
        if (null == map || map.size() == 0) {
            finish();
            return;
        }
        final String url = HttpUrlPrefs.getHttpUrl(WiFiConnectActivity.this) + "/api/enterprise/mobile/wifi/" + map.get("type") + "/user_login";

        OkHttpClient request;
        // When AppUtils.isSpgCertified holds, the client gets the AuthInterceptor and
        // PlatformHostnameVerifier; otherwise a default OkHttpClient is used. A new client is
        // built for every request.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().build(this));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            request = httpClientBuilder.build();
        } else {
            request = new OkHttpClient();
        }

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (map != null) {
            // Every parameter becomes a form field under its own key; each value must be non-null,
            // since toString is called on it.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LogUtil.error("1111", "Key = " + entry.getKey());
                formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody formBody = formBodyBuilder.build();

        // The call is enqueued, so both callbacks below run on an OkHttp worker thread and pass
        // their UI work to runOnUiThread. The bearer token is read from the stored AccessTokenDto
        // at send time.
        request.newCall(new Request.Builder()
                .url(url)
                .addHeader("Authorization", "bearer " +
                        AccessTokenDto.getAccessTokenDto
                                (MelteRaApplication.getAppContext())
                                .accessToken)
                .post(formBody)
                .build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network or connection failures end in the failure panel with the generic
                // login-failed toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.saveBoolean(WiFiConnectActivity.this, "WiFiLoginState", false);
                        ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_failed);
                        showState(2);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the worker thread before switching threads; the
                // HTTP status code is not checked, so any body that parses is judged by its error
                // number alone.
                String jsonString = response.body().string();
                final WifiLoginResponse loginResponse = GsonUtils.fromJson(jsonString, WifiLoginResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.saveBoolean(WiFiConnectActivity.this, "WiFiLoginState", false);
                        // A null parse result is handled the same way as a network failure.
                        if (loginResponse == null) {
                            ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_failed);
                            showState(2);
                        } else {
                            int errorNum = loginResponse.getErrorNum();
                            // errorNum 0 counts as success only when html is non-empty; 305, 308
                            // and 309 each choose their own failure message, and any other value
                            // gets the generic one.
                            switch (errorNum) {
                                case 0:
                                    if (TextUtils.isEmpty(loginResponse.getHtml())) {
                                        showState(2);
                                        ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_failed);
                                    } else {
                                        showState(1);
                                        // The html field holds Base64; the decoded bytes become a
                                        // String in the platform default charset and are then
                                        // loaded as UTF-8 HTML with no base URL.
                                        byte[] decode = Base64Utils.decode(loginResponse.getHtml());
                                        String html = new String(decode);
                                        wifiWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                                        // A what = 1 message after 2000 ms makes the handler call
                                        // checkLockState, so the success panel stays up for two
                                        // seconds before the main screen returns.
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessageDelayed(message, 2000);

                                        ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_success);
                                    }
                                    break;

                                case 305:
                                    showState(2);
                                    ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_failed_type_error);
                                    break;

                                case 308:
                                    showState(2);
                                    ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_auth_failed);
                                    break;
                                case 309:
                                    showState(2);
                                    ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_mac_max);
                                    break;
                                default:
                                    showState(2);
                                    ToastUtil.showToastRes(WiFiConnectActivity.this, R.string.wifi_login_failed);
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * flag 0: loading
     * flag 1: 连接成功
     * flag 2: 连接失败
     *
     * @param flag
     */
    private void showState(int flag) {
        // Any flag other than 0, 1 or 2 leaves the panels unchanged.
        switch (flag) {
            case 0://loading
                wifiConnectSuccessLayout.setVisibility(View.GONE);
                wifiConnectFailLayout.setVisibility(View.GONE);
                wifiConnectLoadingLayout.setVisibility(View.VISIBLE);
                wifiLoadingImage.setImageResource(R.drawable.wifi_loading);
                // The cast requires wifi_loading to be an animation drawable; the reference is
                // kept so states 1 and 2 can stop the same animation.
                loadingAnimation = (AnimationDrawable) wifiLoadingImage.getDrawable();
                loadingAnimation.start();
                break;
            case 1://连接成功
                wifiConnectSuccessLayout.setVisibility(View.VISIBLE);
                wifiConnectFailLayout.setVisibility(View.GONE);
                wifiConnectLoadingLayout.setVisibility(View.GONE);
                // Guards against stopping before the loading state has ever created the animation.
                if (loadingAnimation != null)
                    loadingAnimation.stop();
                break;
            case 2://连接失败
                wifiConnectSuccessLayout.setVisibility(View.GONE);
                wifiConnectFailLayout.setVisibility(View.VISIBLE);
                wifiConnectLoadingLayout.setVisibility(View.GONE);
                if (loadingAnimation != null)
                    loadingAnimation.stop();
                break;
        }
    }
}
