/*
 * Shows the locally stored IdP app accounts with a shared OTP progress value, pulls the server's
 * backup list into the local database and lets the user delete an account on the server and
 * locally. onResume starts an asynchronous fetch and loads the database rows into the adapter
 * straight away. A successful fetch inserts the server rows and reloads the list on the UI thread.
 * A long press opens a confirm dialog, which posts a delete request, and on errorNumber 0 the row
 * is removed from the database and the adapter. Both requests refresh the token on HTTP 401 and
 * retry, counted in the static retryCounts array, while a countdown timer pushes one progress
 * value into every row.
 */
package com.meltera.fnk.fragments;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.otp.AboutOtpActivity;
import com.meltera.fnk.adapter.IdpAppsAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.BackupIdpAppList;
import com.meltera.fnk.domain.DeleteIdpAppBean;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.otputils.TotpClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.IdpAppItemListener;

import unnamed.OtpDatabase;
import unnamed.TwoButtonDialog;
import unnamed.ServerConfig;
import unnamed.AuthInterceptor;
import unnamed.OtpCountdownTimer;
import unnamed.OtpGenerator;
import unnamed.DeviceInfo;
import unnamed.AppLogger;
import unnamed.NetworkChecker;
import unnamed.ToastUtils;
import unnamed.SessionCleaner;
import unnamed.ConfirmListener;
import unnamed.CountdownListener;
import unnamed.JsonParser;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.RefreshCallback;
import unnamed.TokenRefresher;

/**
 * 认证Idp应用
 */

public class IDPAppAuthenticationFragment extends BaseAppFragment implements IdpAppItemListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateContent and stay null until
     * then, so no method that touches them may run earlier.
     */
    @Bind(R.id.scl_idp_apps)
    ScrollView sclIdpApps;
    @Bind(R.id.rcl_idp_apps)
    RecyclerView rclIdpApps;
    @Bind(R.id.tv_about_scl)
    TextView tvAboutScl;
    @Bind(R.id.ll_idp_apps_is_null)
    LinearLayout llIdpAppsIsNull;
    @Bind(R.id.tv_about_ll)
    TextView tvAboutLl;
    @Bind(R.id.swr_no_idp_apps)
    SwipeRefreshLayout swrNoIdpApps;

    /**
     * 数据库
     */
    OtpDatabase idpAppStorage;

    /**
     * loadIdpApps replaces this list with a new one from the database, and the adapter is built
     * with that same list object. Progress values written by setProgressAll therefore land in the
     * items the adapter shows.
     */
    List<AddIdpAppBean> idpAppList = new ArrayList<AddIdpAppBean>();
    IdpAppsAdapter idpAppsAdapter;
    /**
     * The static field is assigned in onCreateContent, so it refers to the most recently created
     * fragment view.
     */
    public static IDPAppAuthenticationFragment instance;
    private OtpProvider otpProvider;
    public OtpGenerator otpGenerator;
    public TotpClock totpClock;
    /**
     * Passed to OtpCountdownTimer as its last constructor argument in startTimer.
     */
    public long timerPeriod = 100;
    public OtpCountdownTimer progressTimer;
    TwoButtonDialog confirmDialog;
    /**
     * Only the latest list fetch is kept here. Delete requests are not stored, so onDestroy can
     * cancel only that fetch.
     */
    private Call httpCall;
    // Token refresh attempts: [0] while deleting, [1] while fetching.
    static final int[] retryCounts = new int[]{0, 0};

    // Entry points for the callback classes, which cannot reach the private methods directly.
    static void invokeUpdateProgressTick(IDPAppAuthenticationFragment fragment, long tick) {
        fragment.updateProgressTick(tick);
    }

    static void invokeDeleteIdpApp(IDPAppAuthenticationFragment fragment, AddIdpAppBean bean, int position) {
        fragment.deleteIdpApp(bean, position);
    }

    static void invokeShowList(IDPAppAuthenticationFragment fragment, boolean visiable) {
        fragment.showList(visiable);
    }

    static void invokeFetchIdpApps(IDPAppAuthenticationFragment fragment, boolean notifyUi) {
        fragment.fetchIdpApps(notifyUi);
    }

    @Override
    public View onCreateContent(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_idp_authentication, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);
        // Binding has to come before refreshContent, which dereferences rclIdpApps, tvAboutLl and
        // tvAboutScl.
        ButterKnife.bind(this, view);
        refreshContent();
        // idpAppStorage, otpProvider and otpGenerator are set up here and used later by
        // loadIdpApps and startTimer, which run from onResume after this method.
        idpAppStorage = OtpDatabase.getInstance(getActivity());
        otpProvider = new OtpProvider(getActivity());
        totpClock = otpProvider.getTotpClock();
        instance = this;
        otpGenerator = otpProvider.getOtpGenerator();
        tvAboutLl.setOnClickListener(new EmptyViewAboutClickListener(this));
        tvAboutScl.setOnClickListener(new ListViewAboutClickListener(this));
        return view;
    }


    @Override
    protected void refreshContent() {
        super.refreshContent();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rclIdpApps.setLayoutManager(linearLayoutManager);
        // Paint.setFlags replaces all flags with the underline flag alone, which clears
        // anti-aliasing. The setAntiAlias call that follows turns it back on.
        tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutLl.getPaint().setAntiAlias(true);
        tvAboutScl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutScl.getPaint().setAntiAlias(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("IDPAppAuthenticationFragment", "onResume");
        // The network check guards only the remote fetch. hideViews below still loads the database
        // rows, so cached accounts are shown when offline.
        if (NetworkChecker.isConnected(getActivity())) {
            fetchIdpApps(true);
        } else {
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
        // This runs right after the fetch is queued, so local rows appear before the response
        // arrives. A later successful response inserts the new rows and reloads the list.
        hideViews();
        swrNoIdpApps.setOnRefreshListener(this);
        swrNoIdpApps.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Load data from database.
     */
    final void loadIdpApps() {
        // Each call reads a fresh list and builds a new adapter instead of updating the old one,
        // which is how newly inserted rows appear.
        idpAppList = idpAppStorage.getIdpApps();
        AppLogger.info("IDPAppAuthenticationFragment", "mData.size-->" + idpAppList.size());
        if (idpAppList.size() > 0) {
            showList(true);
            // getActivity returns null once the fragment is detached, for example when a network
            // callback finishes late. The application's current activity is used instead, and
            // nothing is bound if that activity is absent or finishing. showList(true) has already
            // run by this point.
            if (getActivity() == null) {
                Activity activity = MelteRaApplication.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                idpAppsAdapter = new IdpAppsAdapter(activity, idpAppList, this, otpProvider);
            } else {
                idpAppsAdapter = new IdpAppsAdapter(getActivity(), idpAppList, this, otpProvider);
            }
            rclIdpApps.setAdapter(idpAppsAdapter);
            // startTimer stops any running timer first, so repeated loads leave exactly one timer
            // ticking.
            startTimer();
        } else {
            // With no rows the timer is not started, and the previous adapter, if any, stays
            // attached to the hidden RecyclerView.
            showList(false);
        }
    }

    /**
     * Switches between the scroll view holding the list and the empty layout. Swipe refresh is
     * enabled only in the empty case, and the true branch leaves its state unchanged.
     */
    private void showList(boolean visiable) {
        if (visiable) {
            sclIdpApps.setVisibility(View.VISIBLE);
            llIdpAppsIsNull.setVisibility(View.GONE);
        } else {
            sclIdpApps.setVisibility(View.GONE);
            llIdpAppsIsNull.setVisibility(View.VISIBLE);
            swrNoIdpApps.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(IdpAppsAdapter.IdpAppsHolder holder, int position) {
        AppLogger.info("IDPAppAuthenticationFragment", "position-->" + position);
    }

    @Override
    public void onItemLongClick(IdpAppsAdapter.IdpAppsHolder holder, int position) {
        AppLogger.info("IDPAppAuthenticationFragment", "onItemLongClick-->position-->" + position);
        // The adapter position indexes idpAppList directly, which holds because the adapter was
        // built from this same list.
        showDeleteConfirm(idpAppList.get(position), position);
    }

    /**
     * The two guards skip a finishing activity and a dialog that is already showing, so a second
     * long press does not create another dialog. The position is captured now and used unchanged
     * after confirmation.
     */
    protected void showDeleteConfirm(final AddIdpAppBean itemBean, final int itemPosition) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isDialogShowing()) {
            return;
        }
        confirmDialog = new TwoButtonDialog(getActivity(), getString(R.string.string_dialog_title_confirm_delete),
                getString(R.string.string_sure_delete_idpapp), getString(R.string.btn_cancel),
                getString(R.string.btn_ok), new DeleteConfirmListener(this, itemBean, itemPosition));
    }

    private void deleteIdpApp(final AddIdpAppBean itemBean, int itemPosition) {
        // Without a device id the request cannot be built. Push is resumed and a toast is shown,
        // and the method returns before showEmptyView, so no hideAll is needed.
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_null_device_id);
            return;
        }
        showEmptyView();
        final String fuc = ServerConfig.getDeleteIdpAppUrl();
        AppLogger.info("IDPAppAuthenticationFragment", "url-->" + fuc);
        OkHttpClient client;
        // SPG-certified sessions get a client with an AuthInterceptor tied to the activity. The
        // fetch path builds the same interceptor with the application context instead.
        if (SessionCleaner.isSpgCertified(MelteRaApplication.getAppContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().withContext(getActivity()));
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The JSON body carries applicationId, username and the device id, serialised by Gson from
        // DeleteIdpAppBean.
        String param = new Gson().toJson(new DeleteIdpAppBean(itemBean.getApplicationId(), itemBean.getUsername(),
                DeviceInfo.getDeviceId()));
        RequestBody body = RequestBody.create(JSON, param);
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        AppLogger.info("IDPAppAuthenticationFragment", "param-->" + param);
        // The delete request sends the token as a bearer Authorization header, while fetchIdpApps
        // sends it as an access_token query parameter. The callback receives the bean and position
        // twice: the first pair is used for a retry and the second for the local removal.
        client.newCall(new Request.Builder().url(fuc).header("Authorization", "bearer " + accessToken).post(body).build())
                .enqueue(new DeleteIdpAppCallback(this, itemBean, itemPosition, itemBean, itemPosition));
    }

    public void hideViews() {
        // Only reloads the database rows into the list; it does not contact the server.
        loadIdpApps();
    }

    /**
     * notifyUi decides whether showEmptyView runs and whether any UI-thread result handler runs.
     * With false, as refreshRemote passes, even a 200 response is only logged, so nothing is
     * written to the database.
     */
    private void fetchIdpApps(final boolean notifyUi) {
        if (notifyUi) {
            showEmptyView();
        }
        final String url = ServerConfig.getIdpAppListUrl();
        OkHttpClient client;
        if (SessionCleaner.isSpgCertified(MelteRaApplication.getAppContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().withContext(MelteRaApplication.getAppContext()));
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        // The device id is checked after the client is built and the token is read. On failure
        // hideAll runs even when notifyUi is false and showEmptyView was skipped.
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_null_device_id);
            hideAll();
            return;
        }
        // The device id becomes a path segment and the token a query parameter. For example, base
        // "<base>/", id "abc" and token "t" give "<base>/abcaccess_token=t" with a "?" before
        // access_token.
        String urlStr = url + DeviceInfo.getDeviceId() + "?access_token=" + accessToken;
        // Overwriting httpCall drops the reference to any earlier fetch, so only the newest one
        // can be cancelled.
        httpCall = client.newCall(new Request.Builder().url(urlStr).build());
        // notifyUi is passed as both autoRetry and notifyUi. A 401 retry passes autoRetry back
        // into fetchIdpApps, so the retry keeps the same UI mode.
        httpCall.enqueue(new FetchIdpAppsCallback(this, notifyUi, notifyUi));
    }

    public void refreshRemote() {
        fetchIdpApps(false);
    }

    private void updateProgressFraction(double fraction) {
        // Integer maths giving (500 - f) * 3. For example, f = 100.0 gives 400 * 1500 / 500 =
        // 1200, f = 0 gives 1500, and f = 500 gives 0. Values of f above 500 give negative
        // results.
        setProgressAll((500 - (int) fraction) * 1500 / 500);
    }

    private void updateProgressTick(long tick) {
        // The tick is millisUntilFinished from ProgressTickListener. For example, 6000 / 60.0 =
        // 100.0, which updateProgressFraction turns into 1200.
        updateProgressFraction(tick / 60.0);
    }

    public void startTimer() {
        // Stopping first keeps a single timer and its listener alive. Without it, each reload
        // would add another timer writing progress into the rows.
        stopTimer();
        progressTimer = new OtpCountdownTimer(otpGenerator, totpClock, 0, timerPeriod);
        progressTimer.setListener(new ProgressTickListener(this));
        progressTimer.start();
    }

    public void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
            // Clearing the field makes a second stopTimer call a no-op and lets startTimer tell
            // that no timer is running.
            progressTimer = null;
        }
    }

    private void setProgressAll(int progress) {
        // Returns early before any adapter exists or when it has no rows, which is the state after
        // an empty loadIdpApps.
        if (idpAppsAdapter == null || idpAppsAdapter.getItemCount() == 0) {
            return;
        }
        // The loop bound is the RecyclerView adapter's count, but the index is used on idpAppList.
        // This relies on that adapter being idpAppsAdapter, built from idpAppList. Every row gets
        // the same progress value and its own notifyItemChanged.
        for (int i = 0; i < rclIdpApps.getAdapter().getItemCount(); i++) {
            if (idpAppList != null && idpAppList.size() > 0) {
                idpAppList.get(i).setProgress(progress);
                idpAppsAdapter.notifyItemChanged(i);
            }

        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe gesture is stopped only by the fetch's UI handlers
        // calling setRefreshing(false). With notifyUi true, every outcome except a retry reaches
        // one of them.
        fetchIdpApps(true);
        hideViews();
    }

    @Override
    public void onStop() {
        // The timer is not restarted in onResume itself; hideViews there reaches loadIdpApps,
        // which starts it again when rows exist.
        stopTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last stored fetch is cancelled. OkHttp reports a cancelled enqueued call
        // through onFailure, where the activity checks keep the handler from touching a gone UI.
        if (httpCall != null) {
            httpCall.cancel();
        }
    }

    /**
     * Opens AboutOtpActivity from the empty-state link, with the int extra "fragment_idp_auth" set
     * to 1.
     */
    static class EmptyViewAboutClickListener implements View.OnClickListener {
        final IDPAppAuthenticationFragment fragment;

        EmptyViewAboutClickListener(IDPAppAuthenticationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), AboutOtpActivity.class);
            intent.putExtra("fragment_idp_auth", 1);
            fragment.startActivity(intent);
        }
    }

    /**
     * Behaves exactly like EmptyViewAboutClickListener, but is attached to the link shown under
     * the list.
     */
    static class ListViewAboutClickListener implements View.OnClickListener {
        final IDPAppAuthenticationFragment fragment;

        ListViewAboutClickListener(IDPAppAuthenticationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), AboutOtpActivity.class);
            intent.putExtra("fragment_idp_auth", 1);
            fragment.startActivity(intent);
        }
    }

    /**
     * Both buttons dismiss the dialog. Only confirm starts the delete, using the bean and position
     * captured at long-press time.
     */
    static class DeleteConfirmListener implements ConfirmListener {
        final IDPAppAuthenticationFragment fragment;
        final AddIdpAppBean bean;
        final int position;

        DeleteConfirmListener(IDPAppAuthenticationFragment fragment, AddIdpAppBean bean, int position) {
            this.fragment = fragment;
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onConfirm() {
            if (fragment.confirmDialog != null) {
                fragment.confirmDialog.dismiss();
            }
            IDPAppAuthenticationFragment.invokeDeleteIdpApp(fragment, bean, position);
        }

        @Override
        public void onCancel() {
            if (fragment.confirmDialog != null) {
                fragment.confirmDialog.dismiss();
            }
        }
    }

    /**
     * OkHttp calls these methods on a background thread, so all UI work is posted with
     * runOnUiThread, and only while getActivity is non-null.
     */
    static class DeleteIdpAppCallback implements Callback {
        final IDPAppAuthenticationFragment fragment;
        final AddIdpAppBean bean;
        final int position;
        final AddIdpAppBean itemBean;
        final int itemPosition;

        DeleteIdpAppCallback(IDPAppAuthenticationFragment fragment, AddIdpAppBean bean, int position, AddIdpAppBean itemBean, int itemPosition) {
            this.fragment = fragment;
            this.bean = bean;
            this.position = position;
            this.itemBean = itemBean;
            this.itemPosition = itemPosition;
        }

        @Override
        public void onFailure(Call httpRequest, IOException e) {
            AppLogger.info("IDPAppAuthenticationFragment", "error-->" + e.getMessage());
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ShowDeleteFailure(this));
            }
        }

        @Override
        public void onResponse(Call httpRequest, Response response) throws IOException {
            // First 401: count 1, the token is refreshed, and DeleteRetryAfterRefresh retries
            // because 1 < 2. Second 401: count 2, no retry; the count is reset and the error is
            // shown. That gives at most two attempts per chain.
            if (response.code() == 401) {
                IDPAppAuthenticationFragment.retryCounts[0]++;
                TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new DeleteRetryAfterRefresh(this));
            } else if (response.code() == 200) {
                IDPAppAuthenticationFragment.retryCounts[0] = 0;
                // Only the 200 branch reads the body, and string() consumes it. The counter reset
                // lets the next 401 start a fresh chain.
                String result = response.body().string();
                //解析json数据，拿到errorNumber；
                AppLogger.info("IDPAppAuthenticationFragment", "result-->" + result);
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ShowDeleteResult(this, result));
                }
            } else {
                // Any other status gets the same network toast as a failure, through hideAll.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ShowDeleteError(this));
                }
            }
        }
    }

    /**
     * Handles an I/O failure of the delete: it closes the loading state, reinitialises the VPN for
     * the user and shows the network toast.
     */
    static class ShowDeleteFailure implements Runnable {
        final DeleteIdpAppCallback outer;

        ShowDeleteFailure(DeleteIdpAppCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.fragment.hideAll();
            KoalVpnUtils.initVpnForUser();
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    /**
     * Because retryCounts is static, retries from different fragment instances or overlapping
     * deletes share one counter. It is reset only on a 200 response or when retries run out.
     */
    static class DeleteRetryAfterRefresh implements RefreshCallback {
        final DeleteIdpAppCallback outer;

        DeleteRetryAfterRefresh(DeleteIdpAppCallback outer) {
            this.outer = outer;
        }

        @Override
        public void onRefreshComplete() {
            if (IDPAppAuthenticationFragment.retryCounts[0] < 2) {
                IDPAppAuthenticationFragment.invokeDeleteIdpApp(outer.fragment, outer.bean, outer.position);
            } else {
                IDPAppAuthenticationFragment.retryCounts[0] = 0;
                if (outer.fragment.getActivity() != null) {
                    outer.fragment.getActivity().runOnUiThread(new ShowDeleteRetriesExhausted(this));
                }
            }
        }
    }

    static class ShowDeleteRetriesExhausted implements Runnable {
        final DeleteRetryAfterRefresh outer;

        ShowDeleteRetriesExhausted(DeleteRetryAfterRefresh outer) {
            this.outer = outer;
        }

        /**
         * Here the fragment reference has to be reached through two outer links, since this
         * runnable is nested under the retry callback.
         */
        @Override
        public void run() {
            outer.outer.fragment.hideAll();
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    static class ShowDeleteResult implements Runnable {
        final DeleteIdpAppCallback outer;
        final String json;

        ShowDeleteResult(DeleteIdpAppCallback outer, String json) {
            this.outer = outer;
            this.json = json;
        }

        /**
         * hideAll runs before parsing, so an empty body still ends the loading state. Only
         * errorNumber 0 changes local data; 451 and 456 show their own toasts, and other values
         * are only logged.
         */
        @Override
        public void run() {
            outer.fragment.hideAll();
            Gson gson = new Gson();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            switch (baseResponse.errorNumber) {
                case 0:
                    // The database row goes first, then the adapter row at the position captured
                    // when the dialog opened.
                    outer.fragment.idpAppStorage.deleteIdpApp(outer.itemBean);
                    outer.fragment.idpAppsAdapter.removeItem(outer.itemPosition);
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.bi_add_account_success);
                    // The adapter was built with idpAppList, so this size reflects the removal
                    // only when removeItem removes from that shared list.
                    if (outer.fragment.idpAppList.size() <= 0) {
                        IDPAppAuthenticationFragment.invokeShowList(outer.fragment, false);
                    }
                    break;
                case 451:
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.token_equals_errror);
                    break;
                case 456:
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.device_id_errror);
                    break;
                default:
                    AppLogger.info("IDPAppAuthenticationFragment", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                    break;
            }
        }
    }

    static class ShowDeleteError implements Runnable {
        final DeleteIdpAppCallback outer;

        ShowDeleteError(DeleteIdpAppCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.fragment.hideAll();
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    /**
     * Both flags receive the same value from fetchIdpApps. notifyUi gates every UI handler here,
     * and autoRetry becomes the notifyUi of a retried fetch.
     */
    static class FetchIdpAppsCallback
      implements Callback
    {
      final IDPAppAuthenticationFragment fragment;
      final boolean autoRetry;
      final boolean notifyUi;
  
      FetchIdpAppsCallback(IDPAppAuthenticationFragment fragment, boolean autoRetry, boolean notifyUi)
      {
        this.fragment = fragment;
        this.autoRetry = autoRetry;
        this.notifyUi = notifyUi;
      }
  
      @Override
      public void onFailure(Call call, IOException e)
      {
        // With notifyUi false a failure is silent. The activity checks are needed because this
        // runs off the UI thread and may outlive the fragment's activity.
        if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
          fragment.getActivity().runOnUiThread(new ShowFetchFailure(this));
        }
      }
  
      @Override
      public void onResponse(Call call, final Response response)
        throws IOException
      {
        if (response.code() == 401)
        {
          // Counted in slot 1 exactly like the delete path. This branch ignores notifyUi, so
          // silent fetches also refresh the token and retry.
          IDPAppAuthenticationFragment.retryCounts[1] += 1;
          TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new FetchRetryAfterRefresh(this));
        }
        else if (response.code() == 200)
        {
          IDPAppAuthenticationFragment.retryCounts[1] = 0;
          String result = response.body().string();
          LogUtil.info("IDPAppAuthenticationFragment", "result===" + result);
          // The body has already been read by string(). close() releases the response's connection
          // resources.
          response.close();
          // Parsing and storing happen only in ShowFetchedIdpApps, so a silent fetch discards the
          // result.
          if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
            fragment.getActivity().runOnUiThread(new ShowFetchedIdpApps(this, result));
          }
        }
        else if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
        {
          // Status codes other than 200 and 401 get the same error handling as a network failure.
          fragment.getActivity().runOnUiThread(new ShowFetchError(this));
        }
      }
    }

    static class FetchRetryAfterRefresh implements RefreshCallback {
        final FetchIdpAppsCallback outer;

        FetchRetryAfterRefresh(FetchIdpAppsCallback outer) {
            this.outer = outer;
        }

        @Override
        public void onRefreshComplete() {
            // Slot 1 follows the same count as deletion: first 401 gives count 1 and a retry,
            // second gives count 2, a reset and the exhausted message, so there are at most two
            // attempts per chain.
            if (IDPAppAuthenticationFragment.retryCounts[1] < 2) {
                IDPAppAuthenticationFragment.invokeFetchIdpApps(outer.fragment, outer.autoRetry);
            } else {
                IDPAppAuthenticationFragment.retryCounts[1] = 0;
                if (outer.notifyUi && outer.fragment.getActivity() != null && outer.fragment.getActivity().isFinishing() == false) {
                    outer.fragment.getActivity().runOnUiThread(new ShowFetchRetriesExhausted(this));
                }
            }
        }
    }

    /**
     * Same as the delete version, but it also stops the swipe spinner, because fetches can start
     * from a pull-to-refresh.
     */
    static class ShowFetchRetriesExhausted implements Runnable {
        final FetchRetryAfterRefresh outer;

        ShowFetchRetriesExhausted(FetchRetryAfterRefresh outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.outer.fragment.hideAll();
            outer.outer.fragment.swrNoIdpApps.setRefreshing(false);
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    static class ShowFetchedIdpApps implements Runnable {
        final FetchIdpAppsCallback outer;
        final String json;

        ShowFetchedIdpApps(FetchIdpAppsCallback outer, String json) {
            this.outer = outer;
            this.json = json;
        }

        /**
         * The loading state and spinner are cleared first, so every exit below leaves the UI idle.
         * A null parse result shows the no-backup toast.
         */
        @Override
        public void run() {
            outer.fragment.hideAll();
            outer.fragment.swrNoIdpApps.setRefreshing(false);
            BackupIdpAppList backupIdpAppList = JsonParser.fromJson(json, BackupIdpAppList.class);
            if (backupIdpAppList == null) {
                Toast.makeText(outer.fragment.getActivity(), R.string.no_backup_idp, Toast.LENGTH_SHORT).show();
                return;
            }
            if (outer.fragment.idpAppStorage == null) {
                // The database is created lazily here in case the handler runs while idpAppStorage
                // is still null.
                outer.fragment.idpAppStorage = OtpDatabase.getInstance(outer.fragment.getActivity());
            }
            if (backupIdpAppList != null && backupIdpAppList.getOtpUserList() != null) {
                // With a null otpUserList nothing is stored. A zero return skips loadIdpApps, so
                // the adapter is not rebuilt and the timer keeps running.
                int insertNum = outer.fragment.idpAppStorage.insertBackupApps(backupIdpAppList.getOtpUserList(), DeviceInfo.getDeviceId());
                if (insertNum != 0) {
                    outer.fragment.loadIdpApps();
                }
            }
        }
    }

    /**
     * Same steps as ShowFetchFailure; it handles an unexpected status code rather than an I/O
     * failure.
     */
    static class ShowFetchError implements Runnable {
        final FetchIdpAppsCallback outer;

        ShowFetchError(FetchIdpAppsCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.fragment.hideAll();
            outer.fragment.swrNoIdpApps.setRefreshing(false);
            KoalVpnUtils.initVpnForUser();
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    /**
     * Runs for I/O failures, including a call cancelled in onDestroy, but only while notifyUi is
     * set and the activity is alive.
     */
    static class ShowFetchFailure implements Runnable {
        final FetchIdpAppsCallback outer;

        ShowFetchFailure(FetchIdpAppsCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.fragment.hideAll();
            outer.fragment.swrNoIdpApps.setRefreshing(false);
            KoalVpnUtils.initVpnForUser();
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
    }

    /**
     * Bridges the countdown timer to the fragment. onFinish does nothing, and onTick forwards
     * millisUntilFinished to updateProgressTick.
     */
    static class ProgressTickListener
      implements CountdownListener
    {
      final IDPAppAuthenticationFragment fragment;
  
      ProgressTickListener(IDPAppAuthenticationFragment fragment)
      {
        this.fragment = fragment;
      }
  
      @Override
      public void onFinish() {}
  
      @Override
      public void onTick(long millisUntilFinished)
      {
        IDPAppAuthenticationFragment.invokeUpdateProgressTick(fragment, millisUntilFinished);
      }
    }
}
