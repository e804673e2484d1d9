/*
 * Shows one bookmarked site account. The BookMarketsList passed in the launching intent fills the
 * logo, name, date, sharer and link straight away, then an authorized request fetches the
 * encrypted credentials for its uuid. The response is decrypted with the login secret and parsed
 * into the account field, which every click handler reads; until it arrives, the copy and reveal
 * actions only show a toast. A 401 reply triggers a token refresh and at most one reload, counted
 * in a static array. Tapping the link opens BookMarketWebViewActivity with the URL and, when
 * available, the username and password as extras.
 */
package com.meltera.fnk.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.net.response.BookAccountInfoResponse;
import com.meltera.fnk.net.response.BookMarketsList;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.net.response.NameAndPsw;
import com.meltera.fnk.view.MyNormalActionBar;
import com.squareup.picasso.Picasso;

import unnamed.AesCipherUtil;
import unnamed.ApiUrls;
import unnamed.AuthorizationRequest;
import unnamed.LogUtil;
import unnamed.RefreshCallback;
import unnamed.RelativeDateFormatter;
import unnamed.RequestQueueProvider;
import unnamed.ScanKeyStore;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.VolleyRetryPolicy;

/**
 * Acts as the click listener for the link row, username row, password row and the show/hide
 * toggle, all registered in initViews.
 */
public class BookMarketDetailsActivity extends BaseLoadNoRevealActivity implements View.OnClickListener {

    // 图标、名字、创建人、打开链接
    BookMarketsList bookMarket;
    /**
     * Raw server response; its info field holds the ciphertext that onResponse decrypts into
     * account.
     */
    BookAccountInfoResponse accountInfo;
    private ImageView logoView;
    private TextView nickNameView;
    private TextView createTimeView;
    private TextView sharerView;
    private TextView linkView;
    private LinearLayout linkLayout;
    TextView usernameView;
    private LinearLayout usernameLayout;
    TextView passwordView;
    private LinearLayout passwordLayout;
    private TextView enterpriseView;
    /**
     * False while the password field shows the mask; it starts false to match the mask written
     * after loading.
     */
    private boolean passwordVisible;
    private MyNormalActionBar actionBar;
    private ScanData enterpriseData;
    //已共享小图标
    private ImageView sharedIcon;
    private TextView togglePasswordView;
    /**
     * Stays null until a response is decrypted and parsed, and stays null if parsing yields
     * nothing; every handler checks it and shows a toast instead of failing.
     */
    NameAndPsw account = null;
    /**
     * A one-element array so the anonymous callbacks can change it. Because it is static, every
     * instance of this activity shares it, so onCreate and each successful response reset it to 0.
     */
    static final int[] retryCount = {0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_market_details);
        // Must be read before initViews, because fillData inside it fills the header from this
        // object; without the extra the screen keeps its layout defaults and no request is sent.
        bookMarket = (BookMarketsList) getIntent().getSerializableExtra("BookMarketsList");
        actionBar = (MyNormalActionBar) findViewById(R.id.action_bar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitleText(getString(R.string.c40_account_info));
        actionBar.setLeftIcon(R.drawable.back);
        // The action bar sends clicks from both its back arrow and its left title to finish.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.line_back:
                    case R.id.title_left_text_view:
                        finish();
                        break;
                }
            }
        });
        initViews();
        // 复用接口加载使用了进度条
        if (bookMarket != null) {
            retryCount[0] = 0;
            loadAccountInfo(bookMarket.getUuid());
        }
    }


    private void initViews() {
        sharedIcon = (ImageView) findViewById(R.id.img_shared);
        logoView = (ImageView) findViewById(R.id.img_login_logo);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        sharerView = (TextView) findViewById(R.id.tv_account_sharer);
        linkView = (TextView) findViewById(R.id.tv_link);
        linkLayout = (LinearLayout) findViewById(R.id.ll_link);
        linkLayout.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.tv_username);
        usernameLayout = (LinearLayout) findViewById(R.id.ll_name);
        usernameLayout.setOnClickListener(this);
        passwordView = (TextView) findViewById(R.id.tv_password);
        togglePasswordView = (TextView) findViewById(R.id.tv_toggle_password);
        togglePasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        togglePasswordView.setOnClickListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordLayout.setOnClickListener(this);
        enterpriseView = (TextView) findViewById(R.id.tv_account_enterprise);
        fillData();
    }

    /**
     * Fills everything that needs no network call; the credentials arrive later through
     * loadAccountInfo.
     */
    private void fillData() {
        //get enterprise
        enterpriseData = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext());
        // Reads the company record kept by ScanKeyStore and shows its full name between dashes.
        enterpriseView.setText("- " + enterpriseData.enterpriseFullName + " -");
        if (bookMarket != null) {
            // The logo is scaled to fit inside 150x150 pixels, and the default site icon shows
            // while it loads and if it fails.
            Picasso.with(this).load(bookMarket.getLogoUrl()).placeholder(R.drawable.defult_site_icon)
                    .error(R.drawable.defult_site_icon).resize(150, 150).centerInside().into(logoView);

            nickNameView.setText(bookMarket.getNickName());
            createTimeView.setText(RelativeDateFormatter.formatRelativeDate(bookMarket.getCreateTime()));
            sharerView.setText(bookMarket.getSharerUsername());
            linkView.setText(bookMarket.getLinkUrl());
            // Owned accounts show the master-user label in place of a sharer, and only shared ones
            // get the small shared icon.
            if (bookMarket.isShared()) {
                sharerView.setText(bookMarket.getSharerUsername());
            } else {
                sharerView.setText(getString(R.string.master_user));
            }
            if (bookMarket.isShared()) {
                //设置共享账号的小图标
                sharedIcon.setVisibility(View.VISIBLE);
            } else {
                sharedIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the encrypted account for uuid by appending it to the request path. The same queue
     * is passed to the request and also used to enqueue it.
     */
    private void loadAccountInfo(final String uuid) {
        showLoading();
        RequestQueue queue = RequestQueueProvider.getRequestQueue(getApplicationContext());
        AuthorizationRequest<BookAccountInfoResponse> request = new AuthorizationRequest<>(ApiUrls.serverUrl +
                "/api/enterprise/mobile/bookmark/account/copy_" + uuid,
                BookAccountInfoResponse.class,
                ApiUrls.getAuthHeaders(),
                new Response.Listener<BookAccountInfoResponse>() {//通过GSON解析并回调主线程
                    @Override
                    public void onResponse(BookAccountInfoResponse response) {
                        hideLoading();
                        // Reset so that a later 401 starts with a fresh retry budget.
                        retryCount[0] = 0;
                        accountInfo = response;
                        Gson json = new Gson();
                        //还原账号信息并解密
                        String secret = LoginResponse.getNewSecret(BookMarketDetailsActivity.this);
                        LogUtil.info("TAG","secret--->***");
                        String decrypt = AesCipherUtil.decrypt(accountInfo.getInfo(), secret);
                        account = json.fromJson(decrypt, NameAndPsw.class);
                        if(null!=account && account.getUsername()!=null) {
                            usernameView.setText(account.getUsername());
                        }
                        // The password is not written to the view here; it stays masked until the
                        // toggle is tapped.
                        passwordView.setText("******");
                        LogUtil.info("BookMarketDetailsActivity", "BookMarketDetailsActivity>>>>>get BookAccountInfoResponse Success");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // networkResponse is null when no HTTP reply arrived, for example on a timeout.
                // Those errors, and any status other than 401, only hide the loader.
                if (null != error.networkResponse && error.networkResponse.statusCode == 401) {
                    // Counting before the refresh bounds the loop. The first 401 makes it 1 and
                    // the reload runs; a second 401 makes it 2, and 2 < 2 fails, so no third
                    // request is sent.
                    retryCount[0]++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(), new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            if (retryCount[0] < 2) {
                                // Reloads with the current bookmark's uuid; the loader is shown
                                // again inside.
                                loadAccountInfo(bookMarket.getUuid());
                            }
                        }
                    });
                }
            }
        }, queue);

        // The tag lets pending requests from this screen be found or cancelled together.
        request.setTag("BookMarketDetailsActivity");
        // VolleyRetryPolicy sets timeouts and retries before the request is enqueued.
        VolleyRetryPolicy.applyRetryPolicy(request);
        queue.add(request);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_link:
                String url;
                if (bookMarket.getLinkUrl().contains("http")) {
                    url = bookMarket.getLinkUrl();
                } else {
                    url = "http://" + bookMarket.getLinkUrl();
                }
                Intent intent = new Intent(BookMarketDetailsActivity.this, BookMarketWebViewActivity.class);
                intent.putExtra("url", url);
                // Credentials are attached only when the bookmark says an account exists. A
                // missing name or password only shows a toast, and the web page opens regardless.
                if (bookMarket.isAccountExisted()) {
                    if (null != account && account.getUsername() != null) {
                        intent.putExtra("name", account.getUsername());
                    } else {
                        ToastUtil.showToastRes(this, R.string.c40_no_name);
                    }
                    if (null != account && account.getPassword() != null) {
                        intent.putExtra("psw", account.getPassword());
                    } else {
                        ToastUtil.showToastRes(this, R.string.c40_no_psw);
                    }
                } else {
                    ToastUtil.showToastRes(this, R.string.c40_no_use_name_psw);
                }
                startActivity(intent);
                break;
            case R.id.ll_name:
                if (null != account && account.getUsername() != null) {
                    // Copies the decrypted username to the system clipboard through the text
                    // ClipboardManager.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(account.getUsername());
                    ToastUtil.showToastRes(this, R.string.c40_has_copy_user_id);
                } else {
                    ToastUtil.showToastRes(this, R.string.c40_no_name);
                }
                break;
            case R.id.ll_password:
                if (null != account && account.getPassword() != null) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(account.getPassword());
                    ToastUtil.showToastRes(this, R.string.c40_has_copy_password);
                } else {
                    ToastUtil.showToastRes(this, R.string.c40_no_psw);
                }
                break;
            case R.id.tv_toggle_password:
                // Hiding always restores the mask. Showing needs a decrypted password; without
                // one, the flag stays false and only a toast appears.
                if (passwordVisible) {
                    togglePasswordView.setText(getString(R.string.c40_show_password));
                    passwordView.setText("******");
                    ToastUtil.showToastRes(this, R.string.c40_hide_password_input);
                    passwordVisible = false;
                } else {
                    togglePasswordView.setText(getString(R.string.c40_hide_password));
                    if (null != account && account.getPassword() != null) {
                        passwordView.setText(account.getPassword());
                        ToastUtil.showToastRes(this, R.string.c40_display_password);
                        passwordVisible = true;
                    } else {
                        ToastUtil.showToastRes(this, R.string.c40_no_psw);
                    }
                }
                break;
        }
    }


}
