package com.meltera.fnk.fragments;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import android.app.Activity;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.adapter.IdpAppsAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.DeleteIdpAppBean;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.otputils.TotpClock;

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

/**
 * 认证Idp应用
 */

public class IDPAppAuthenticationFragment extends BaseAppFragment implements IdpAppItemListener, SwipeRefreshLayout.OnRefreshListener {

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

    List<AddIdpAppBean> idpAppList = new ArrayList<AddIdpAppBean>();
    IdpAppsAdapter idpAppsAdapter;
    public static IDPAppAuthenticationFragment instance;
    private OtpProvider otpProvider;
    public OtpGenerator otpGenerator;
    public TotpClock totpClock;
    public long timerPeriod = 100;
    public OtpCountdownTimer progressTimer;
    TwoButtonDialog confirmDialog;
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
        ButterKnife.bind(this, view);
        refreshContent();
        idpAppStorage = OtpDatabase.getInstance(getActivity());
        otpProvider = new OtpProvider(getActivity());
        totpClock = otpProvider.getTotpClock();
        instance = this;
        otpGenerator = otpProvider.getOtpGenerator();
        tvAboutLl.setOnClickListener(new IDPAppAuthenticationFragment$1(this));
        tvAboutScl.setOnClickListener(new IDPAppAuthenticationFragment$2(this));
        return view;
    }


    @Override
    protected void refreshContent() {
        super.refreshContent();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rclIdpApps.setLayoutManager(linearLayoutManager);
        tvAboutLl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutLl.getPaint().setAntiAlias(true);
        tvAboutScl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAboutScl.getPaint().setAntiAlias(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("IDPAppAuthenticationFragment", "onResume");
        if (NetworkChecker.isConnected(getActivity())) {
            fetchIdpApps(true);
        } else {
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_no_network);
        }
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
        idpAppList = idpAppStorage.getIdpApps();
        AppLogger.info("IDPAppAuthenticationFragment", "mData.size-->" + idpAppList.size());
        if (idpAppList.size() > 0) {
            showList(true);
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
            startTimer();
        } else {
            showList(false);
        }
    }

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
        showDeleteConfirm(idpAppList.get(position), position);
    }

    protected void showDeleteConfirm(final AddIdpAppBean itemBean, final int itemPosition) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isDialogShowing()) {
            return;
        }
        confirmDialog = new TwoButtonDialog(getActivity(), getString(R.string.string_dialog_title_confirm_delete),
                getString(R.string.string_sure_delete_idpapp), getString(R.string.btn_cancel),
                getString(R.string.btn_ok), new IDPAppAuthenticationFragment$3(this, itemBean, itemPosition));
    }

    private void deleteIdpApp(final AddIdpAppBean itemBean, int itemPosition) {
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_null_device_id);
            return;
        }
        showEmptyView();
        final String fuc = ServerConfig.getDeleteIdpAppUrl();
        AppLogger.info("IDPAppAuthenticationFragment", "url-->" + fuc);
        OkHttpClient client;
        if (SessionCleaner.isSpgCertified(MelteRaApplication.getAppContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().withContext(getActivity()));
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String param = new Gson().toJson(new DeleteIdpAppBean(itemBean.getApplicationId(), itemBean.getUsername(),
                DeviceInfo.getDeviceId()));
        RequestBody body = RequestBody.create(JSON, param);
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        AppLogger.info("IDPAppAuthenticationFragment", "param-->" + param);
        client.newCall(new Request.Builder().url(fuc).header("Authorization", "bearer " + accessToken).post(body).build())
                .enqueue(new IDPAppAuthenticationFragment$4(this, itemBean, itemPosition, itemBean, itemPosition));
    }

    public void hideViews() {
        loadIdpApps();
    }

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
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.toast_null_device_id);
            hideAll();
            return;
        }
        String urlStr = url + DeviceInfo.getDeviceId() + "?access_token=" + accessToken;
        httpCall = client.newCall(new Request.Builder().url(urlStr).build());
        httpCall.enqueue(new IDPAppAuthenticationFragment$5(this, notifyUi, notifyUi));
    }

    public void refreshRemote() {
        fetchIdpApps(false);
    }

    private void updateProgressFraction(double fraction) {
        setProgressAll((500 - (int) fraction) * 1500 / 500);
    }

    private void updateProgressTick(long tick) {
        updateProgressFraction(tick / 60.0);
    }

    public void startTimer() {
        stopTimer();
        progressTimer = new OtpCountdownTimer(otpGenerator, totpClock, 0, timerPeriod);
        progressTimer.setListener(new IDPAppAuthenticationFragment$6(this));
        progressTimer.start();
    }

    public void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }

    private void setProgressAll(int progress) {
        if (idpAppsAdapter == null || idpAppsAdapter.getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < rclIdpApps.getAdapter().getItemCount(); i++) {
            if (idpAppList != null && idpAppList.size() > 0) {
                idpAppList.get(i).setProgress(progress);
                idpAppsAdapter.notifyItemChanged(i);
            }

        }
    }

    @Override
    public void onRefresh() {
        fetchIdpApps(true);
        hideViews();
    }

    @Override
    public void onStop() {
        stopTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpCall != null) {
            httpCall.cancel();
        }
    }
}
