/*
 * Shows the app's version, the enterprise names and the server version, and runs an update check
 * that can lead to a download. onCreate fills the names from stored scan data and builds the top
 * bar, then initViews sets the version text and starts loadServerVersion on an OkHttp background
 * call whose results come back through runOnUiThread. checkVersion sends the device id and version
 * name, and its response travels through handler as message 1 to handleVersionResponse on the main
 * thread. The preference keys ignoreApkVersion and forceApkVersion, shared by onClick, onResume
 * and the dialogs, decide whether an optional update is skipped and whether a forced check is
 * repeated.
 */
package com.meltera.fnk.activity.set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.CheckVersion;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.net.response.CheckVersionResponse;
import com.meltera.fnk.net.response.ServerVersionResponse;
import com.meltera.fnk.service.DownFileService;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.CheckBoxDialog;
import unnamed.ConfirmCallback;
import unnamed.DeviceInfo;
import unnamed.DownloadNotification;
import unnamed.FingerprintChoiceDialog;
import unnamed.GsonUtils;
import unnamed.HttpClientHelper;
import com.bumptech.glide.Glide;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.NetStateUtil;
import unnamed.RetryCallback;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.TripleActionListener;

/**
 * 版本信息
 */
public class VersionInfoActivity extends BaseNoDrawerActivity implements View.OnClickListener {

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @Bind(R.id.iv_about)
    ImageView ivAbout;
    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_company_name)
    TextView tvCompanyName;
    @Bind(R.id.tv_company_long_name)
    TextView tvCompanyLongName;
    @Bind(R.id.img_company_logo)
    ImageView imgCompanyLogo;
    @Bind(R.id.tv_check_new_version)
    TextView tvCheckNewVersion;
    @Bind(R.id.tv_server_version)
    TextView tvServerVersion;

    /**
     * Set only when a response has type 2; onResume reads it to decide whether to repeat the
     * check.
     */
    CheckBoxDialog forceUpdateDialog;
    /**
     * Last parsed check result; the dialog callbacks read the download URL, type and version from
     * it when the user acts, so a later check changes what they use.
     */
    CheckVersionResponse versionResponse;
    FingerprintChoiceDialog updateDialog;

    /**
     * Read once in onCreate to fill the two enterprise name views.
     */
    private ScanData scanData;

    Handler handler;

    public VersionInfoActivity() {
        // A Handler made without a Looper argument uses the looper of the constructing thread, the
        // main thread for an activity, so handleVersionResponse runs where views may be touched.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only message 1, sent by checkVersion's success callback, is handled; returning
                // false also leaves the message to Handler's own handleMessage.
                if (message.what == 1) {
                    hideLoading();
                    String data = message.getData().getString("data");
                    handleVersionResponse(data);
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_version_info);
        ButterKnife.bind(this);


        scanData = ScanKeyStore.getScanData(MelteRaApplication.getAppContext());

        // An empty short name shows the default company string wrapped in "- " and " -"; an empty
        // full name falls back to a fixed string resource.
        if (TextUtils.isEmpty(scanData.enterpriseShortName)) {
            tvCompanyName.setText("- " + getString(R.string.default_company) + " -");
        } else {
            tvCompanyName.setText(scanData.enterpriseShortName);
        }
        if (TextUtils.isEmpty(scanData.enterpriseFullName)) {
            tvCompanyLongName.setText(R.string.set_enterprise_name);
        } else {
            tvCompanyLongName.setText(scanData.enterpriseFullName);
        }

        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setLeftImageResource(R.drawable.back_selector);
        // Both the left button id and the left image id close the screen; clicks reporting any
        // other id do nothing.
        mTopBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_left) {
                    finish();
                } else if (id == R.id.imgLeft) {
                    finish();
                }
            }
        });
        mTopBar.setTitleText(getString(R.string.version_info));


        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the check button, which onFirst disables after starting a download.
        if (tvCheckNewVersion != null)
            tvCheckNewVersion.setClickable(true);

        // A forced version stored by an earlier type-2 response that differs from the installed
        // version name means that update is not yet installed; for example, a stored "2.0" against
        // an installed "1.9" passes this test.
        if (!TextUtils.isEmpty(AppConfig.getString(this, "forceApkVersion")) && !AppUtils.getVersionName(VersionInfoActivity.this).equals(AppConfig.getString(this, "forceApkVersion"))) {
            // The re-check runs only if this instance already built a forced dialog that is not
            // showing; the key is cleared first, and a new type-2 response stores it again.
            if (forceUpdateDialog != null && !forceUpdateDialog.isDialogShowing2()) {
                AppConfig.putString(VersionInfoActivity.this, "forceApkVersion", "");
                checkVersion();
            }
        }
    }

    /**
     * Shows the loading indicator and posts the device id and current version name as JSON to the
     * check URL, routed through KoalVpnUtils.proxyIfEnabled.
     */
    final void checkVersion() {
        showLoading();
        CheckVersion checkVersion = new CheckVersion(
                DeviceInfo.getDeviceId(),
                AppUtils.getVersionName(VersionInfoActivity.this)
        );

        Gson gson = new Gson();
        String param = gson.toJson(checkVersion);

        String checkVersionUrl = KoalVpnUtils.proxyIfEnabled(VersionInfoActivity.this, ApiUrls.getCheckVersionUrl());
        HttpClientHelper.getInstance().sendRequestWithRetry(VersionInfoActivity.this, checkVersionUrl, true, param, new RetryCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    // The body is read here, off the main thread, and passed as a string in the
                    // message bundle; hideLoading runs only when the handler receives it.
                    String data = response.body().string();
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(Response response) {
                // A retry reruns the whole check, which calls showLoading again and sends a fresh
                // request.
                checkVersion();
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.app_net_error);
                    }
                });
            }
        });
    }

    private void initViews() {
        tvCheckNewVersion.setOnClickListener(this);
        String verName = AppUtils.getVersionName(MelteRaApplication.getAppContext());
        tvVersion.setText(getString(R.string.set_version_title) + verName);

        // Loads the about image as a bitmap with Glide, caching the source data on disk.
        Glide.with(this).load(R.drawable.about).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAbout);

        loadServerVersion();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_check_new_version) {
            // Clearing the ignored version makes a manual check show the type-1 dialog even for a
            // version the user chose to skip.
            AppConfig.putString(VersionInfoActivity.this, "ignoreApkVersion", "");
            checkVersion();
        }
    }


    private void handleVersionResponse(String data) {
        Gson gson = new Gson();
        // An empty body, or one that GsonUtils cannot turn into a response, ends handling
        // silently; hideLoading has already run in the handler.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        versionResponse = GsonUtils.fromJson(data, CheckVersionResponse.class);
        if (versionResponse == null) return;
        // A non-zero error number takes the error branch: 400 shows the permission message, and
        // any other value shows the errors text from the response.
        if (versionResponse.errorNumber != 0) {
            switch (versionResponse.errorNumber) {
                case 400:
                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.no_promission);
                    break;
                default:
                    ToastUtil.showToast(MelteRaApplication.getAppContext(), "" + versionResponse.errors.toString());
                    LogUtil.info("VersionInfoActivity", "baseResponse.errorNumber-->" + versionResponse.errorNumber);
            }
        } else {
            // The format text depends on the connection: mobile and Wi-Fi each pick a string, and
            // any other type leaves it empty; it is passed to whichever dialog is built.
            int netType = NetStateUtil.getNetworkType();

            String format = "";
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                format = getResources().getString(R.string.update_server_current_type_2g3g);
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                format = getResources().getString(R.string.update_server_current_type_wifi);
            }

            // 0 当前已是最新版本 1 有可升级版本 2 有可升级版本且用户必须升级
            if (versionResponse.getType() == 1 && !versionResponse.getNewVersion().equals(AppConfig.getString(VersionInfoActivity.this, "ignoreApkVersion"))) {
                updateDialog = new FingerprintChoiceDialog(VersionInfoActivity.this, versionResponse.getVersionInfo(), format, new TripleActionListener() {
                    @Override
                    public void onFirst() {
                        // A download starts only when DownloadNotification.progress is 0;
                        // otherwise the dialog just closes. After a start, the check button stays
                        // disabled until onResume re-enables it.
                        if (DownloadNotification.progress == 0) {
                            Intent intent = new Intent(VersionInfoActivity.this, DownFileService.class);
                            intent.putExtra("apkUrl", versionResponse.getDownloadURL());
                            intent.putExtra("type", versionResponse.getType());
                            startService(intent);
                            updateDialog.dismiss();
                            tvCheckNewVersion.setClickable(false);
                        } else {
                            updateDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSecond() {
                        updateDialog.dismiss();
                    }

                    @Override
                    public void onThird() {
                        // Remembers this version, so later checks skip the optional dialog unless
                        // a manual click clears the key.
                        AppConfig.putString(VersionInfoActivity.this, "ignoreApkVersion", versionResponse.getNewVersion());
                        updateDialog.dismiss();
                    }
                });
            } else if (versionResponse.getType() == 2) {
                // Storing the forced version before the dialog is built lets onResume repeat the
                // check if the user returns without that version installed.
                AppConfig.putString(VersionInfoActivity.this, "forceApkVersion", versionResponse.getNewVersion());
                forceUpdateDialog = new CheckBoxDialog(VersionInfoActivity.this, versionResponse.getVersionInfo(), format, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirm starts the same download service with the response's type;
                        // onCancel has no action here.
                        Intent intent = new Intent(VersionInfoActivity.this, DownFileService.class);
                        intent.putExtra("apkUrl", versionResponse.getDownloadURL());
                        intent.putExtra("type", versionResponse.getType());
                        startService(intent);
                        forceUpdateDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.is_last_version);
            }
        }
    }

    private void loadServerVersion() {
        showLoading();
        String url = ApiUrls.getServerVersionUrl();
        OkHttpClient httpClient;

        // When AppUtils.isSpgCertified is true, the client adds the auth interceptor and the
        // PlatformHostnameVerifier; otherwise a default OkHttpClient is used. A new client is
        // built on every call.
        if (AppUtils.isSpgCertified(VersionInfoActivity.this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().create(VersionInfoActivity.this));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            httpClient = builder.build();
        } else {
            httpClient = new OkHttpClient();
        }

        // enqueue runs the request on OkHttp's own threads, so each callback below hands its UI
        // work to runOnUiThread.
        httpClient.newCall(new Request.Builder()
                .url(url)
                .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("VersionInfoActivity", "error-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.app_net_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; the body is read on the callback thread
                // before switching, since reading it is blocking I/O.
                if (response.code() == 200) {
                    final String result = response.body().string();
                    LogUtil.info("VersionInfoActivity", "result-->" + result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            // Parsing errors, including a null result failing at getIdpVersion,
                            // are caught and only printed.
                            try {
                                ServerVersionResponse serverVersionRequest = gson.fromJson(result, ServerVersionResponse.class);
                                tvServerVersion.setVisibility(View.VISIBLE);
                                tvServerVersion.setText(getString(R.string.server_version) + serverVersionRequest.getIdpVersion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Any other status hides the loading indicator and shows the network error
                    // toast, without the VPN setup that onFailure runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.app_net_error);
                        }
                    });
                }
            }
        });
    }
}
