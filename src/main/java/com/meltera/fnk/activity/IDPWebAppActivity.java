/*
 * Shows one web app in a WebView with a title bar and a load progress bar. start() puts the app
 * and an int array in the intent and opens this screen with no animation. onCreate binds the views
 * with ButterKnife. checkLockState then reads the app, sets the title and builds the start URL
 * from the app's start URL and the stored access token. handlePushNotification configures the
 * WebView and loads that URL. The first page and each followed http(s) link go through
 * KoalVpnUtils.proxyIfEnabled.
 */
package com.meltera.fnk.activity;

import android.app.Activity;
import android.content.Intent;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.view.MyNormalActionBar;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;

public class IDPWebAppActivity extends BaseActivity
{
    private Map<String, String> accessTokenMap;
    private IDPApp app;
    @Bind(R.id.web_progress_bar)
    ProgressBar progressBar;
    private WebSettings settings;
    @Bind(R.id.top_bar)
    MyNormalActionBar topBar;
    private String url;
    @Bind(R.id.web_view)
    WebView webView;
    private boolean loadFinished;
    WebChromeClient chromeClient;

    public IDPWebAppActivity() {
        super();
        this.loadFinished = false;
        this.chromeClient = new WebChromeClient() {
            private View customView = null;
            private CustomViewCallback customViewCallback = null;
            
            @Override
            public void onProgressChanged(final WebView webView, final int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        };
    }
    
    /**
     * The array is stored under reveal_start_location, and passing 0 and 0 to
     * overridePendingTransition opens the screen with no transition.
     */
    public static void start(final Activity activity, final IDPApp idpApp, final int[] array) {
        final Intent intent = new Intent(activity, IDPWebAppActivity.class);
        intent.putExtra("app", idpApp);
        intent.putExtra("reveal_start_location", array);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    
    @Override
    protected String getPageTag() {
        return IDPWebAppActivity.class.getSimpleName();
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_idp_web_app);
        // This must run before checkLockState and handlePushNotification, which both use topBar
        // and webView.
        ButterKnife.bind(this);
        this.checkLockState();
        // checkLockState sets url and handlePushNotification loads it, so these two calls cannot
        // swap.
        this.handlePushNotification();
    }
    
    private void checkLockState() {
        this.app = (IDPApp)this.getIntent().getSerializableExtra("app");
        if (this.app != null && this.app.name != null) {
            this.topBar.setTitle(this.app.name);
        }
        // The listener checks the id of the clicked view, so only a view with the back_btn or
        // left_image id closes the screen.
        this.topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int id = view.getId();
                if (id == R.id.back_btn || id == R.id.left_image) {
                    IDPWebAppActivity.this.finish();
                }
            }
        });
        this.accessTokenMap = AccessTokenDto.getAccessToken(this.getApplication());
        this.url = String.valueOf(this.app.startUrl) + "?access_token=" + this.accessTokenMap.get("access_token");
        LogUtil.info(this.getPageTag(), String.valueOf(this.getPageTag()) + ">>>>>>" + this.app.startUrl);
        // Only the key set of the token map is logged, not its values.
        LogUtil.info(this.getPageTag(), String.valueOf(this.getPageTag()) + " accessToken>>>>>>" + this.accessTokenMap.keySet());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        AppUtils.hideKeyboard(this);
        if (this.webView != null) {
            this.webView.removeAllViews();
        }
        super.onDestroy();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (this.webView != null) {
            this.webView.removeAllViews();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.webView != null) {
            this.webView.removeAllViews();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        AppUtils.hideKeyboard(this);
        if (this.webView != null) {
            this.webView.removeAllViews();
        }
        // The fade-out is set after super.finish as the exit animation, and the entering side gets
        // 0, so it has no animation.
        this.overridePendingTransition(0, R.anim.fade_out);
    }
    
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and only when there is no earlier page does the
        // default handling close the screen.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
        else {
            super.onBackPressed();
        }
        if (this.webView != null) {
            this.webView.removeAllViews();
        }
    }
    
    private void handlePushNotification() {
        this.settings = this.webView.getSettings();
        // JavaScript and DOM storage are on. The wide viewport with overview mode lays each page
        // out zoomed out to the screen width, with pinch zoom and the built-in zoom controls
        // enabled.
        this.settings.setJavaScriptEnabled(true);
        this.settings.setSupportZoom(true);
        this.settings.setBuiltInZoomControls(true);
        this.settings.setUseWideViewPort(true);
        this.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.settings.setLoadWithOverviewMode(true);
        this.settings.setDomStorageEnabled(true);
        this.settings.setSavePassword(false);
        this.settings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                IDPWebAppActivity.this.progressBar.setProgress(0);
                IDPWebAppActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // Only http(s) links are loaded in the page; other schemes are swallowed
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                webView.loadUrl(KoalVpnUtils.proxyIfEnabled(IDPWebAppActivity.this, url));
                return true;
            }
            
            @Override
            public void onReceivedError(final WebView webView, final int n, final String s, final String s2) {
                super.onReceivedError(webView, n, s, s2);
                LogUtil.info(IDPWebAppActivity.this.getPageTag(), String.valueOf(IDPWebAppActivity.this.getPageTag()) + " errorCode=" + n + " description=" + s);
            }
            
            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest webResourceRequest) {
                final Map requestHeaders = webResourceRequest.getRequestHeaders();
                LogUtil.info(IDPWebAppActivity.this.getPageTag(), String.valueOf(IDPWebAppActivity.this.getPageTag()) + "拦截请求header>>>>>" + requestHeaders.toString());
                // The base implementation returns null, so the WebView still fetches the resource
                // itself and this override only logs the request headers.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
                // Any certificate error cancels that load instead of going on with it.
                sslErrorHandler.cancel();
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView webView, final int progress) {
                super.onProgressChanged(webView, progress);
                // Progress runs from 0 to 100. The bar hides at 100, and onPageStarted resets it
                // to 0 and shows it again for the next page.
                IDPWebAppActivity.this.progressBar.setProgress(progress);
                if (progress == 100) {
                    IDPWebAppActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
            
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                LogUtil.info(IDPWebAppActivity.this.getPageTag(), String.valueOf(IDPWebAppActivity.this.getPageTag()) + "WebView错误信息>>>" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // The first page also goes through the proxy helper, like the links followed later.
        this.webView.loadUrl(KoalVpnUtils.proxyIfEnabled(this, this.url));
    }
}
