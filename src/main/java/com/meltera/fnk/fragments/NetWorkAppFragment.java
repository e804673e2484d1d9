/*
 * Shows the user's network applications in a list and lets the user delete one entry. The list is
 * read from a local OTP database, and only when that is empty is it downloaded from a server. On
 * resume, on pull-to-refresh or on a status event with value 1 the list is reloaded; a successful
 * download replaces the stored apps and goes back through reloadNetworkApps to display them. Both
 * the download and the delete send the access token as a query parameter. On HTTP 401 they refresh
 * the token and retry once, counting attempts in the shared static authRetryCounts. While a list
 * is shown, a countdown timer built from the OTP clock and generator pushes a progress value into
 * every row.
 */
package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.otp.AboutOtpActivity;
import com.meltera.fnk.adapter.NetWorkAppsAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.NetwordOtpBean;
import com.meltera.fnk.domain.NetworkAppBean;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.otputils.TotpClock;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.ConfirmCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GsonUtils;
import unnamed.KoalVpnUtils;
import unnamed.NetworkAppListener;
import unnamed.OtpCountdownTimer;
import unnamed.OtpDatabase;
import unnamed.OtpGenerator;
import unnamed.RefreshCallback;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialog;

/**
 * Acts as the adapter's row callback and as the swipe layout's refresh listener, so row taps,
 * delete requests and pull-to-refresh all land in this class.
 */
public class NetWorkAppFragment extends BaseAppFragment implements NetworkAppListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.rcl_idp_apps)
    RecyclerView rclIdpApps;
    @Bind(R.id.tv_about_scl)
    TextView tvAboutScl;
    @Bind(R.id.ll_idp_apps_isNull)
    LinearLayout llIdpAppsIsNull;
    @Bind(R.id.tv_about_ll)
    TextView tvAboutLl;
    @Bind(R.id.scl_idp_apps)
    ScrollView scl_idp_apps;
    @Bind(R.id.swr_no_idp_apps)
    SwipeRefreshLayout swrNoIdpApps;
    /**
     * Rebuilt on every showNetworkApps call and null until a list has first been shown, which
     * applyProgress checks.
     */
    NetWorkAppsAdapter adapter;
    OtpDatabase networkAppStore;
    /**
     * Last list read from the store; reloadNetworkApps empties this list object in place before
     * reading a new one.
     */
    private List<NetworkAppBean> networkApps;
    private Call httpCall;
    /**
     * Last parsed download result, written on the HTTP worker thread and read by the UI runnable
     * posted right after it.
     */
    NetwordOtpBean otpResponse;
    private AlertDialog alertDialog;
    private OtpGenerator otpGenerator;
    private TotpClock totpClock;
    private OtpProvider otpProvider;
    private OtpCountdownTimer progressTimer;
    /**
     * Handed to every OtpCountdownTimer that hideViews creates.
     */
    private long updateInterval = 100;
    /**
     * Kept so that a second delete request is ignored while the first confirmation dialog is still
     * showing.
     */
    TwoButtonDialog confirmDialog;
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_network_app, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, result);
        // Guarded because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        networkAppStore = OtpDatabase.getInstance(getActivity());
        otpProvider = new OtpProvider(getActivity());
        // The clock and generator are kept for hideViews, which builds the countdown timer from
        // them; the provider itself is handed to each new adapter.
        totpClock = otpProvider.getTotpClock();
        otpGenerator = otpProvider.getOtpGenerator();
        // Must run after ButterKnife.bind, because refreshContent styles the bound about links,
        // and those fields are null before binding.
        refreshContent();
        return result;
    }
    /**
     * Underlines both about links on top of the base refresh. setFlags replaces all paint flags,
     * so anti-aliasing has to be switched back on right after.
     */
    @Override
    protected void refreshContent() {
        super.refreshContent();
        tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutLl.getPaint().setAntiAlias(true);
        tvAboutScl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutScl.getPaint().setAntiAlias(true);
    }
    /**
     * Reads the stored apps and shows them, and goes to the server only when the store returns
     * null or an empty list. After a successful download this method runs again; once the store
     * holds the new apps it takes the show branch instead of fetching again.
     */
    final void reloadNetworkApps () {
        if (networkApps != null) {
            networkApps.clear();
        }
        networkApps = networkAppStore.getNetworkApps();
        if (networkApps != null && networkApps.size() > 0) {
            showNetworkApps(networkApps);
        }else {
            fetchNetworkApps();
        }
    }
    /**
     * Switches from the empty layout to the list and attaches a fresh adapter with its own
     * vertical layout manager. It then restarts the countdown through hideViews, so progress
     * updates reach the new adapter.
     */
    private void showNetworkApps(List<NetworkAppBean> networkAppsBeanList) {
        llIdpAppsIsNull.setVisibility(View.GONE);
        scl_idp_apps.setVisibility(View.VISIBLE);
        rclIdpApps.setVisibility(View.VISIBLE);
        tvAboutScl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutScl.getPaint().setAntiAlias(true);
        adapter = new NetWorkAppsAdapter(getContext(),networkAppsBeanList,this,otpProvider);
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        rclIdpApps.setLayoutManager(layoutManager);
        rclIdpApps.setAdapter(adapter);
        hideViews();
        return;
    }
    /**
     * Downloads the network apps asynchronously. The callback runs on an OkHttp worker thread, so
     * every view change is posted with runOnUiThread and skipped when the fragment has no activity
     * or the activity is finishing.
     */
    final void fetchNetworkApps () {
        showEmptyView();
        OkHttpClient httpClient;
        String networkAppsUrl = ApiUrls.getNetworkAppsUrl();
        String finalUrl;
        // When AppUtils.isSpgCertified holds, requests go through a client with AuthInterceptor
        // added; otherwise a default client is used. A new client is built on every call.
        if (AppUtils.isSpgCertified(MelteRaApplication.getContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor().create(getActivity());
            builder.addInterceptor(authInterceptor);
            httpClient = builder.build();
        } else {
            httpClient = new OkHttpClient();
        }
        // The token is appended with a literal '?', so networkAppsUrl must not carry a query
        // string of its own.
        finalUrl = networkAppsUrl + "?access_token=" + AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
        httpCall = httpClient.newCall(new Request.Builder().url(finalUrl).build());
        httpCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                int code = response.code();
                // Any answer other than 401 ends a run of token refreshes, so the next 401 starts
                // counting from zero again.
                if (code != 401) {
                    synchronized (authRetryCounts) {
                        authRetryCounts[0] = 0;
                    }
                }
                if (code == 200) {
                    // The body is read here on the worker thread, before the hop to the UI thread.
                    String json = response.body().string();
                    otpResponse=GsonUtils.fromJson(json,NetwordOtpBean.class);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAll();
                                swrNoIdpApps.setRefreshing(false);
                                // A null parse result shows a parse-error toast and leaves the
                                // views as hideAll left them.
                                if (otpResponse == null) {
                                    Toast.makeText(getActivity(), R.string.response_parse_error, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                int errNo = otpResponse.getErrorNumber();
                                // Only errorNumber 0 with a non-empty list changes anything: the
                                // stored apps are replaced and then reloaded from the store. Any
                                // other error number, or an empty list, leaves both the store and
                                // the shown list untouched.
                                if (errNo == 0) {
                                    List<NetworkAppBean> networkAppsBeanList = otpResponse.getNetworkApplications();
                                    if(networkAppsBeanList!=null&&networkAppsBeanList.size()>0){
                                        networkAppStore.deleteNetworkApps();
                                        networkAppStore.insertNetworkApps(networkAppsBeanList);
                                        reloadNetworkApps();
                                    }
                                }
                            }
                        });
                        return;
                    }
                }else if (code == 401) {
                    // Example with AUTH_RETRY_COUNT 2: the first 401 makes attempts 1, so the
                    // token is refreshed and the request is sent again. A second 401 in a row
                    // makes attempts 2, so the counter is reset and the error layout is shown
                    // instead of a third try.
                    final int attempts;
                    synchronized (authRetryCounts) {
                        attempts = ++authRetryCounts[0];
                    }
                    // attempts is captured before the asynchronous refresh, so the callback
                    // compares this request's own count.
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            if (attempts < AUTH_RETRY_COUNT) {
                                fetchNetworkApps();
                            } else {
                                synchronized (authRetryCounts) {
                                    authRetryCounts[0] = 0;
                                }
                                if(getActivity()!=null&&!getActivity().isFinishing()){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideAll();
                                            swrNoIdpApps.setRefreshing(false);
                                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                                            llIdpAppsIsNull.setVisibility(View.VISIBLE);
                                            swrNoIdpApps.setEnabled(true);
                                            scl_idp_apps.setVisibility(View.GONE);
                                            tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                            tvAboutLl.getPaint().setAntiAlias(true);

                                        }
                                    });
                                }

                            }
                        }
                    });
                } else {
                    // Other status codes show a network error toast and switch to the empty layout
                    // with pull-to-refresh enabled, so the user can try again from there.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAll();
                                swrNoIdpApps.setRefreshing(false);
                                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                                llIdpAppsIsNull.setVisibility(View.VISIBLE);
                                swrNoIdpApps.setEnabled(true);
                                scl_idp_apps.setVisibility(View.GONE);
                                tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tvAboutLl.getPaint().setAntiAlias(true);
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // On a transport failure KoalVpnUtils.initVpnForUser is called, then the same
                // error layout as for a bad status code is shown.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAll();
                            KoalVpnUtils.initVpnForUser();
                            swrNoIdpApps.setRefreshing(false);
                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                            llIdpAppsIsNull.setVisibility(View.VISIBLE);
                            swrNoIdpApps.setEnabled(true);
                            scl_idp_apps.setVisibility(View.GONE);
                            tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            tvAboutLl.getPaint().setAntiAlias(true);
                        }
                    });
                }
            }
        });
    }
    /**
     * Opens AboutOtpActivity with the extra fragment_idp_auth set to 2; the ViewBinder wires both
     * about links to this method.
     */
    @OnClick({R.id.tv_about_ll, R.id.tv_about_scl})
    public void AboutOtp(){
        Intent intent=new Intent();
        intent.setClass(getActivity(), AboutOtpActivity.class);
        intent.putExtra("fragment_idp_auth",2);
        startActivity(intent);
    }
    /**
     * Each 401 run allows at most one retry after a token refresh. The counters are static, so all
     * instances share them, and they are only touched while synchronized on the array because HTTP
     * callbacks update them.
     */
    private static final int AUTH_RETRY_COUNT = 2;
    // token refresh attempts: [0] for loading the apps, [1] for deleting one
    static final int[] authRetryCounts = new int[] {
            0, 0
    };
    /**
     * Deletes one app on the server by appending its uuid to the delete URL, then removes it from
     * the store and from the adapter at position. The position is captured when the user confirms
     * and is reused unchanged on a retry after a 401.
     */
    final void removeNetworkApp (final NetworkAppBean bean, final int position) {
        showEmptyView();
        String url = ApiUrls.getDeleteNetworkAppUrl();
        OkHttpClient httpClient;
        if (AppUtils.isSpgCertified(MelteRaApplication.getContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor().create(getActivity());
            builder.addInterceptor(authInterceptor);
            httpClient = builder.build();
        } else {
            httpClient = new OkHttpClient();
        }
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
        String finalUrl = url + bean.getUuid() + "?access_token=" + accessToken;
        Call httpCall = httpClient.newCall(new Request.Builder().url(finalUrl).build());
        httpCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                int code = response.code();
                // A 200 ends the refresh run for deletions. The counter is also reset on other
                // non-401 codes, but not on transport failures.
                if (code == 200) {
                    synchronized (authRetryCounts) {
                        authRetryCounts[1] = 0;
                    }
                    String responseBody = response.body().string();
                    final BaseResponse baseResponse = new Gson().fromJson(responseBody, BaseResponse.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAll();
                            // errorNumber 475 also drops the app from the store and the adapter,
                            // only with the not-exist toast instead of the success one; any other
                            // value keeps the row and reports failure.
                            switch (baseResponse.errorNumber) {
                                case 0: {
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_app_delete_success);
                                    networkAppStore.deleteNetworkByUuid(bean.getUuid());
                                    adapter.removeItem(position);
                                    // After the last row is removed, this switches to the empty
                                    // layout.
                                    updateEmptyView();
                                    break;
                                }
                                case 475: {
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_app_not_exist);
                                    networkAppStore.deleteNetworkByUuid(bean.getUuid());
                                    adapter.removeItem(position);
                                    updateEmptyView();
                                    break;
                                }
                                default: {
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_app_delete_failed);
                                }
                            }
                        }
                    });
                } else if (code == 401) {
                    final int attempts;
                    synchronized (authRetryCounts) {
                        attempts = ++authRetryCounts[1];
                    }
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            // Same single retry as in fetchNetworkApps, driven by the second
                            // counter; the retry calls this method again with the same bean and
                            // position.
                            if (attempts < AUTH_RETRY_COUNT) {
                                removeNetworkApp(bean, position);
                            } else {
                                synchronized (authRetryCounts) {
                                    authRetryCounts[1] = 0;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideAll();
                                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    synchronized (authRetryCounts) {
                        authRetryCounts[1] = 0;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAll();
                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // A transport failure leaves the row in place and only reports the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAll();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                    }
                });
            }
        });
    }
    /**
     * Switches to the empty layout when the store holds no apps. When apps remain it changes
     * nothing, so it never hides an empty layout that is already visible.
     */
    final void updateEmptyView() {
        List<NetworkAppBean> storedApps = networkAppStore.getNetworkApps();
        if (storedApps == null || storedApps.size() == 0) {
            llIdpAppsIsNull.setVisibility(View.VISIBLE);
            swrNoIdpApps.setEnabled(true);
            scl_idp_apps.setVisibility(View.GONE);
            tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvAboutLl.getPaint().setAntiAlias(true);
        }
    }
    /**
     * Wires pull-to-refresh and its four colours each time the fragment resumes, then reloads,
     * which downloads only when the store is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutLl.getPaint().setAntiAlias(true);
        swrNoIdpApps.setOnRefreshListener(this);
        swrNoIdpApps.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        reloadNetworkApps();
    }

    /**
     * Status 1 from the event bus triggers a reload and any other value is ignored; the
     * subscription lasts from onCreateContent to onDestroy.
     */
    @Subscribe
    public void onEvent (StatusCodeHolder holder) {
        int status = holder.getValue();
        if (status == 1) {
            reloadNetworkApps();
        }
    }
    /**
     * Row taps need no action here.
     */
    @Override
    public void onNetworkAppClick(NetworkAppBean networkAppBean, int position) {

    }
    @Override
    public void onNetworkAppDelete(final NetworkAppBean networkAppBean,final int position) {
        confirmDelete(networkAppBean,position);
    }
    /**
     * Returns early when the activity is finishing or a previous confirmation dialog is still
     * showing, so a second request while one dialog is open is dropped. Confirm dismisses the
     * dialog and then starts removeNetworkApp; cancel only dismisses it.
     */
    protected void confirmDelete(final NetworkAppBean networkAppBean,final int position) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isDialogShowing()) {
            return;
        }
        confirmDialog = new TwoButtonDialog(getActivity(), getString(R.string.network_app_delete_title), getString(R.string.network_app_delete_message),
                getString(R.string.cancel), getString(R.string.confirm),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        removeNetworkApp(networkAppBean,position);
                    }
                    @Override
                    public void onCancel() {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Any running timer is stopped first, so only one listener updates the adapter. The listener
     * turns the timer's remaining milliseconds into a progress value for every row.
     */
    public void hideViews() {
        stopCountdown();
        this.progressTimer = new OtpCountdownTimer(otpGenerator, totpClock, 0, updateInterval);
        this.progressTimer.setListener(new Runnable() {
            @Override
            public void run() {
                updateProgressFromMillis(progressTimer.getMillisRemaining());
            }
        });
        this.progressTimer.start();
    }
    public void stopCountdown() {
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }
    /**
     * Example: 6000 ms remaining gives 100.0, which updateProgressFromFraction turns into (500 -
     * 100) * 1500 / 500 = 1200.
     */
    private void updateProgressFromMillis(long millis) {
        updateProgressFromFraction(millis / 60.0);
    }
    /**
     * The fraction is truncated to int first, and in int arithmetic the result is exactly 3 * (500
     * - x). So 0 maps to 1500, and 500, from 30000 ms, maps to 0.
     */
    private void updateProgressFromFraction(final double fraction) {
        // map the remaining time onto the 0..1500 progress range
        applyProgress((500 - (int) fraction) * 1500 / 500);
    }
    /**
     * Writes the same progress into every adapter item and notifies each row separately. Nothing
     * happens before an adapter exists or while it is empty.
     */
    private void applyProgress(final int progress) {
        if(adapter==null||adapter.getItemCount()==0){
            return;
        }
        List<NetworkAppBean> items=adapter.getItems();
        for(int i=0;i<adapter.getItemCount();i++){
            if(items!=null&&items.size()>0) {
                items.get(i).setProgress(progress);
                adapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * Unregisters from EventBus so events stop reaching a destroyed fragment, and dismisses
     * alertDialog if it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            return;
        }
    }
    /**
     * Pull-to-refresh always goes to the server, bypassing the stored list that onResume reads.
     */
    @Override
    public void onRefresh() {
        fetchNetworkApps();
    }
    /**
     * Stops the countdown so the timer no longer updates rows while the fragment is stopped;
     * showNetworkApps starts a new one the next time a list is shown.
     */
    @Override
    public void onStop () {
        stopCountdown();
        super.onStop();
    }
}
