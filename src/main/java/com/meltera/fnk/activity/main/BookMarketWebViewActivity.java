/*
 * Opens a bookmarked site in an embedded WebView, taking the URL and an optional username and
 * password from the intent extras sent by BookMarketDetailsActivity. checkLockState binds the
 * views, configures the WebView and its two clients, and starts the load, passing http and https
 * addresses through KoalVpnUtils.proxyIfEnabled. Two buttons copy the passed name or password to
 * the clipboard. The cancel button and the back key both step back through the page history before
 * closing the activity.
 */
package com.meltera.fnk.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;

import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class BookMarketWebViewActivity extends BaseActivity implements View.OnClickListener {
    ProgressBar progressBar;
    private WebView webView;
    private String url;
    private int screenWidth, screenHeight;
    private boolean loaded = false;
    private ClipboardManager clipboard;
    private WebSettings webSettings;
    private Intent last_intent;
    /**
     * Both may be null when the details screen had no credentials to send; the copy handlers check
     * them with isEmpty.
     */
    private String name;
    private String psw;
    private LinearLayout backLayout;
    private LinearLayout copyNameLayout;
    private LinearLayout copyPswLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_web_view);
        // Pan mode keeps the layout size fixed and shifts the window so a focused field stays
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ButterKnife.bind(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        checkLockState();
    }


    /**
     * Does all view binding and WebView setup, so it must run after setContentView for the ids to
     * resolve.
     */
    private void checkLockState() {
        webView = (WebView) findViewById(R.id.legend_web_view);
        progressBar = (ProgressBar) findViewById(R.id.legend_progress_bar);
        last_intent = getIntent();
        name = last_intent.getStringExtra("name");
        psw = last_intent.getStringExtra("psw");
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        copyNameLayout = (LinearLayout) findViewById(R.id.ll_copy_name);
        copyPswLayout = (LinearLayout) findViewById(R.id.ll_copy_psw);
        backLayout.setOnClickListener(this);
        copyNameLayout.setOnClickListener(this);
        copyPswLayout.setOnClickListener(this);
        url = last_intent.getStringExtra("url");
        webSettings = webView.getSettings();
        // JavaScript and DOM storage let script-driven pages run. A wide viewport with overview
        // mode fits the page to the screen width, and the zoom controls let the user enlarge it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The WebView's own password saving is turned off, so credentials reach the page only
        // through the copy buttons.
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page restarts the bar from 0.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is taken over. http and https links are reloaded through the
                // proxy check, while links with any other scheme return true without loading, so
                // they are dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(KoalVpnUtils.proxyIfEnabled(BookMarketWebViewActivity.this, url));
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.info(getPageTag(), getPageTag() + " errorCode=" + errorCode + " description=" + description);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                // This overload is called only on API 21 and up; it just logs the headers, and
                // returning the super result leaves loading to the WebView.
                String header = request.getRequestHeaders().toString();
                LogUtil.info(getPageTag(), getPageTag() + "拦截请求header>>>>>" + header);

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时不加载页面
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value keeps it visible at the current
                // percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                LogUtil.info(getPageTag(), getPageTag() + "WebView错误信息>>>" + message);
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // Without a url extra, the view loads a blank page.
        if (null != url) {
            webView.loadUrl(KoalVpnUtils.proxyIfEnabled(this, url));
        } else {
            webView.loadUrl("about:blank");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_copy_name:
                // isEmpty covers both a missing extra and an empty one.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.showToastRes(this,R.string.c40_no_username_to_copy);
                }else{
                    clipboard.setText(name);
                    ToastUtil.showToastRes(this, R.string.c40_has_copy_user_id);
                }
                break;
            case R.id.ll_copy_psw:
                if(TextUtils.isEmpty(psw)){
                    ToastUtil.showToastRes(this,R.string.c40_no_password_to_copy);
                }else{
                    clipboard.setText(psw);
                    ToastUtil.showToastRes(this, R.string.c40_has_copy_password);
                }
                break;
            // Cancel works like the back key: it steps back one page in the history and finishes
            // only when there is nothing left to go back to.
            case R.id.tv_cancel:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key so the activity stays open.
                if (webView.canGoBack()) {
                    webView.goBack(); //goBack()表示返回WebView的上一页面
                    return true;
                } else {
                    // After finish, the switch breaks and the event still reaches super.
                    finish();//结束退出程序
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
