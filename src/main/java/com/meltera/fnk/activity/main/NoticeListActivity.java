/*
 * Shows the server's announcement list with pull-to-refresh, lets the user clear all
 * announcements, and acts as an entry point for links opened into the app. onCreate configures the
 * action bar, list and refresh layout, then passes any launch link to handleUri, which routes to
 * device binding, login, the main screen or the WiFi connect screen and finishes this activity.
 * onNewIntent does the same for later links, or reloads the list. Loading and clearing use Volley
 * requests whose 401 replies refresh the token and retry once, counted in the shared retryCounts.
 * Each list reply decides whether the list or the empty-state views are visible and which colour
 * the clear button has.
 */
package com.meltera.fnk.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.wifi.WiFiConnectActivity;
import com.meltera.fnk.adapter.NoticeListLinearAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.IDPnotice;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.NoticListResponse;
import com.meltera.fnk.view.MyNormalActionBar;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ConfirmListener;
import unnamed.NetworkChecker;
import unnamed.QueryParser;
import unnamed.RefreshCallback;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.SpUtils;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtils;
import unnamed.TwoButtonDialog;
import unnamed.VolleyJsonRequest;
import unnamed.VolleyRetryPolicy;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoginPrefs;
import unnamed.WiFiConnectHelper;

/**
 * Registered as the refresh layout's listener, so a pull gesture calls onRefresh.
 */
public class NoticeListActivity extends BaseLoadNoRevealActivity implements OnRefreshListener {
    // 401 重试次数：[0] 获取公告列表，[1] 删除公告
    static final int[] retryCounts = {0, 0};

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout srlRefresh;

    @Bind(R.id.recyclerView_personal_apps_linear)
    RecyclerView mRvPersonalAppsLinear;

    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.tv_noNotice)//无公告提示
            TextView tvNoNotice;

    @Bind(R.id.iv_no_msg)
    ImageView iv_noMsg;// 无公告图标

    /**
     * Holds the last clear-all reply; only clearNotices' success handler writes and reads it.
     */
    BaseResponse response;

    private AlertDialog dialog;

    TwoButtonDialog confirmDialog;

    /**
     * Replaced as a whole by each successful list load; the clear button's handler checks its size
     * to decide whether clearing is offered.
     */
    ArrayList<IDPnotice> notices = new ArrayList<IDPnotice>();//公告的list

    /**
     * Views are bound and configured before initFromIntent, which may finish the activity at once
     * when the launch intent carries a link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        ButterKnife.bind(this);

        mTopBar = (MyNormalActionBar) findViewById(R.id.top_bar);
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitleText(getString(R.string.notice_list_title));
        mTopBar.setRightText(getString(R.string.clear_all));
        // The clear button starts in its disabled colour; loadNoticeList switches it to the
        // enabled colour only when at least one notice arrives.
        mTopBar.setRightTextColor(getResources().getColor(R.color.notice_clear_disabled));
        mTopBar.setLeftImage(R.drawable.back);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on the title or the back image close the screen; the right-hand text is
                // the clear-all action.
                switch (view.getId()) {
                    case R.id.tv_action_bar_title:
                    case R.id.left_image:
                        finish();
                        break;
                    case R.id.tv_action_bar_right:
                        if (NetworkChecker.isNetworkAvailable(NoticeListActivity.this)) {
                            // With no notices loaded, tapping clear does nothing and shows no
                            // message.
                            if (notices.size() > 0) {
                                if (isFinishing()) {
                                    return;
                                }
                                // An already visible confirmation makes the tap return early, so
                                // repeated taps do not stack dialogs.
                                if (confirmDialog != null && confirmDialog.isDialogShowing()) {
                                    return;
                                }
                                confirmDialog = new TwoButtonDialog(NoticeListActivity.this , getString(R.string.dialog_default_message) , getString(R.string.clear_notice_confirm) , getString(R.string.cancel) , getString(R.string.confirm) , new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming dismisses the dialog and then sends the clear
                                        // request; cancelling only dismisses it.
                                        if (confirmDialog != null) {
                                            confirmDialog.dismiss();
                                        }
                                        clearNotices();
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (confirmDialog != null) {
                                            confirmDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        } else {
                            ToastUtils.showToast(NoticeListActivity.this ,getResources().getString(R.string.net_error));
                    }
                    break;
                }
            }
        });
        // A grid with a span count of 1 lays the notices out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRvPersonalAppsLinear.setLayoutManager(gridLayoutManager);

        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Posting defers turning on the spinner until the layout has been attached;
        // loadNoticeList's handlers turn it off again.
        srlRefresh.post(new Runnable() {
            @Override
            public void run() {
                srlRefresh.setRefreshing(true);
            }
        });

        // Only a link in the launch intent is acted on here; the list is also fetched by onResume,
        // which runs after onCreate.
        initFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return it from now on instead of the one that
        // launched the activity.
        setIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            handleUri(uri);
        }else{
            // 刷新公告列表
            this.onRefresh();
        }
    }

    /**
     * Checks the cases in order: unbound device, a facet-id link, a logged-out user, the fixed
     * user id, and otherwise a WiFi connect request. Every branch starts another screen and
     * finishes this one.
     */
    private void handleUri(Uri uri) {

        // The device counts as unbound only when both the id and the secret are empty; all other
        // activities are closed so the bind screen is started alone.
        if (TextUtils.isEmpty(AppPreferences.getDeviceId(this)) && TextUtils.isEmpty(AppPreferences.getDeviceSecret(this))) {
            SpUtils.putBoolean(NoticeListActivity.this, "WiFiLoginState", true);
            MelteRaApplication.getInstance().finishAllActivities();
            Intent intent = new Intent();
            intent.setClass(NoticeListActivity.this, BindDeviceActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The contains test matches the text anywhere in the query, so the parameter itself can
        // still be missing; it is then saved as an empty string.
        if (uri.getQuery() != null && uri.getQuery().contains("AndroidFacetId")) {
            String facetId = "";
            if (uri.getQueryParameter("AndroidFacetId") == null) {
                facetId = "";
            } else {
                facetId = uri.getQueryParameter("AndroidFacetId");
            }
            SpUtils.saveFacetId(MelteRaApplication.getContext(), facetId);
            IDPMainActivity.startWithGesture(NoticeListActivity.this, false);
            IDPMainActivity.setSkipLockCheck(true);
            finish();
        } else if (!SpUtils.getBoolean(MelteRaApplication.getContext(), "islogin_status")) {
            SpUtils.putBoolean(NoticeListActivity.this, "WiFiLoginState", true);
            AccountActivity.openLoginAt(this,null);
            LoginPrefs.setLogin(MelteRaApplication.getContext(), false);
            LoginPrefs.setLogout(MelteRaApplication.getContext(), true);
            finish();
        } else {
            // This one stored user id is handled like a logged-out user and returns before the
            // lock and WiFi steps.
            if ("683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId)) {
                SpUtils.putBoolean(NoticeListActivity.this, "WiFiLoginState", true);
                AccountActivity.openLoginAt(this,null);
                LoginPrefs.setLogin(MelteRaApplication.getContext(), false);
                LoginPrefs.setLogout(MelteRaApplication.getContext(), true);
                finish();
                return;
            }
            UserLoginAndLockManager userLoginAndLockManager = new UserLoginAndLockManager(this);
            // A non-zero lock type sets the WiFi login flag before the connect screen opens; a
            // zero lock type leaves the flag as it was.
            if (userLoginAndLockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId).getLockType() != 0) {
                SpUtils.putBoolean(NoticeListActivity.this, "WiFiLoginState", true);
            }
            WiFiConnectHelper.saveParams(NoticeListActivity.this, QueryParser.parse(uri.getQuery()));
            Intent intent = new Intent();
            intent.setClass(NoticeListActivity.this, WiFiConnectActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // 处理启动时携带的链接
    private void initFromIntent() {

        // A launch intent without data does nothing here; the else branch runs only when the
        // activity has no intent at all.
        Intent intent = getIntent();
        if(intent != null){
            Uri uri = intent.getData();

            if (uri != null) {
                handleUri(uri);
            }
        } else {
            // 刷新公告列表
            this.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the activity ends keeps its window from
        // staying attached to a destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 删除公告
     */
    final void clearNotices(){
        // The loading indicator is hidden first thing in both the success and the error handler.
        showLoading();
        RequestQueue queue = RequestQueueFactory.getRequestQueue(this.getApplicationContext());
        VolleyJsonRequest<BaseResponse> volleyJsonClearNoticeRequest = new VolleyJsonRequest(
                ServerConfig.getClearNoticesUrl(), BaseResponse.class,
                ServerConfig.getHeaders(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                hideLoading();
                // Any successful reply resets the 401 counter, including one whose errorNumber
                // reports a failure.
                retryCounts[1] = 0;
                NoticeListActivity.this.response = response;
                // An errorNumber of 0 means the server cleared the notices; the screen then
                // switches to its empty state and the clear button goes back to its disabled
                // colour.
                if (NoticeListActivity.this.response.errorNumber == 0) {
                    ToastUtils.showToastRes(NoticeListActivity.this, R.string.clear_notice_success);
                    mTopBar.setRightText(getString(R.string.clear_all));
                    mTopBar.setRightTextColor(getResources().getColor(R.color.notice_clear_disabled));
                    mRvPersonalAppsLinear.setVisibility(View.GONE);
                    tvNoNotice.setVisibility(View.VISIBLE);
                    iv_noMsg.setVisibility(View.VISIBLE);
                    // Posts status code 8 on the default EventBus for any subscriber.
                    EventBus.getDefault().post(new StatusCodeHolder(8));
                } else {
                    ToastUtils.showToast(NoticeListActivity.this ,NoticeListActivity.this.response.errors.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // Worked example: the first 401 raises the count to 1, the token is refreshed, and
                // onRetry sends clearNotices again. A second 401 raises it to 2, so onRetry resets
                // it to 0 and shows the network error instead of retrying. Other errors show the
                // error and leave the count unchanged.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    retryCounts[1] ++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext() ,new RefreshCallback() {
                        @Override
                        public void onRetry() {
                            if(retryCounts[1] < 2)
                                clearNotices();
                            else {
                                retryCounts[1] = 0;
                                ToastUtils.showToastRes(NoticeListActivity.this, R.string.msg_network_error);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToastRes(NoticeListActivity.this, R.string.msg_network_error);
                }
                AppLogger.info("NoticeListActivity", "NoticeListActivityerror>>>>>" + "BookAccountInfoResponse");
            }
        }, queue);
        // The tag marks the request so it can be picked out of the shared queue by tag, for
        // example to cancel it.
        volleyJsonClearNoticeRequest.setTag("NoticeListActivity");
        VolleyRetryPolicy.applyRetryPolicy(volleyJsonClearNoticeRequest);
        queue.add(volleyJsonClearNoticeRequest);
    }

    /**
     * Called from onRefresh, onResume and its own 401 retry; unlike clearNotices it shows no
     * loading dialog and relies on the refresh spinner.
     */
    final void loadNoticeList() {
        RequestQueue queue = RequestQueueFactory.getRequestQueue(this.getApplicationContext());
        VolleyJsonRequest<NoticListResponse> jsonRequest = new VolleyJsonRequest<NoticListResponse>(
                ServerConfig.getNoticeListUrl(), NoticListResponse.class,
                ServerConfig.getHeaders(),
                new Response.Listener<NoticListResponse>() {

                    @Override
                    public void onResponse(NoticListResponse response) {
                        retryCounts[0] = 0;
                        // The reply's announcements are cast to ArrayList and replace the list
                        // that the clear button checks.
                        NoticeListActivity.this.notices = ((ArrayList<IDPnotice>) response.announcements);
                        // An empty reply shows the empty-state text and icon and the disabled
                        // clear colour; otherwise the list gets a new adapter over the fresh
                        // notices.
                        if(NoticeListActivity.this.notices.size() <= 0){
                            mRvPersonalAppsLinear.setVisibility(View.GONE);
                            tvNoNotice.setVisibility(View.VISIBLE);
                            iv_noMsg.setVisibility(View.VISIBLE);
                            mTopBar.setRightTextColor(getResources().getColor(R.color.notice_clear_disabled));
                        }else{
                            tvNoNotice.setVisibility(View.GONE);
                            iv_noMsg.setVisibility(View.GONE);
                            mRvPersonalAppsLinear.setVisibility(View.VISIBLE);
                            mRvPersonalAppsLinear.setAdapter(
                                    new NoticeListLinearAdapter(
                                            NoticeListActivity.this.notices
                                            , NoticeListActivity.this,false));
                            mTopBar.setRightTextColor(getResources().getColor(R.color.notice_clear_enabled));
                        }
                        // The spinner is stopped after either outcome, whether it was started by a
                        // pull, by onCreate or not at all.
                        srlRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        srlRefresh.setRefreshing(false);
                        AppLogger.info("NoticeListActivity", "NoticeListActivity>>>>>获取APPs失败");
                        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
                            // Same 401 handling as clearNotices but with counter 0: one refresh
                            // and retry, then a reset and an error toast on the second 401.
                            retryCounts[0] ++;
                            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext() ,new RefreshCallback() {
                                @Override
                                public void onRetry() {
                                    if(retryCounts[0] < 2)
                                        loadNoticeList();
                                    else {
                                        retryCounts[0] = 0;
                                        ToastUtils.showToastRes(NoticeListActivity.this, R.string.msg_network_error);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showToastRes(NoticeListActivity.this, R.string.msg_network_error);
                        }
                    }
                }, queue);
        VolleyRetryPolicy.applyRetryPolicy(jsonRequest);
        queue.add(jsonRequest);
    }

    /**
     * Without a network a toast is shown and no request is sent.
     */
    @Override
    public void onRefresh() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            loadNoticeList();
        }else{
            ToastUtils.showToast(NoticeListActivity.this ,getResources().getString(R.string.net_error));
        }
    }

    /**
     * Reloads each time the screen returns to the foreground while a network is available, and
     * silently skips the reload otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkChecker.isNetworkAvailable(this)) {
            loadNoticeList();
        }
    }

    @Override
    public void onBackPressed() {
        // The spinner is stopped after the default back handling, posted to the view's queue so it
        // runs after the current event.
        super.onBackPressed();
        if (srlRefresh != null) {
            if (srlRefresh.isRefreshing()) {
                srlRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        srlRefresh.setRefreshing(false);
                    }
                });
            }
        }
    }
}
