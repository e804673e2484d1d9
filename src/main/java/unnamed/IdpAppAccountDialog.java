package unnamed;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.net.response.NativeAccountBean;
import com.meltera.fnk.net.response.NativeAccountResponse;
import com.meltera.fnk.net.response.NativeOIDCAccountBean;
import com.meltera.fnk.net.response.NativeOIDCAccountResponse;

import java.io.IOException;
import java.util.ArrayList;

public class IdpAppAccountDialog implements ItemClickListener, OidcItemClickListener {

    ArrayList<NativeAccountBean> nativeAccounts;
    ArrayList<NativeOIDCAccountBean> oidcAccounts;

    private String packageName;
    private String applicationUuid;
    private String androidAppId;

    private static IdpAppAccountDialog instance;
    private Dialog dialog;
    private Activity activity;

    private IdpAppAccountDialog() {
    }

    public static IdpAppAccountDialog getInstance() {
        if (instance == null) {
            instance = new IdpAppAccountDialog();
        }
        return instance;
    }

    int[] retryCounts = {0, 0}; //0 native, 1 oidc

    public void fetchAccounts(final String url, final String packageName, final String startupClassName, final String applicationUuid, final String androidAppId,
                              final Activity activity) {

        String finalUrl = ApiUrls.accountUrl(url);

        String accessTokenStr = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;

        OkHttpClient httpClient = null;
        if (AppUtils.isSpgCertified((Context) activity)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().forActivity(activity));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            httpClient = httpClientBuilder.build();
        } else {
            httpClient = new OkHttpClient();
        }

        Call httpCall = httpClient.newCall(
                new Request.Builder().url(finalUrl)
                        .header("Authorization", "bearer " + accessTokenStr)
                        .build()
        );

        httpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.info("IDPAppAccountAndOIDC", "getAccount--e->" + e.getMessage());
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogUtil.info("IDPAppAccountAndOIDC", "getAccount=response->" + response.code());
                final String body = response.body().string();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (response.code() == 401) {
                            retryCounts[0]++;
                            if (retryCounts[0] < 2) {
                                TokenRefresher.getInstance().refresh(activity, new RefreshCallback() {

                                    @Override
                                    public void onTokenRefreshed() {
                                        fetchAccounts(url, packageName, startupClassName, applicationUuid, androidAppId, activity);
                                    }

                                });
                            } else {
                                retryCounts[0] = 0;
                                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                            }
                        } else if (response.code() == 200) {
                            retryCounts[0] = 0;
                            handleAccountResponse(body, packageName, startupClassName, applicationUuid, androidAppId, 0, activity);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void handleAccountResponse(String body, String packageName, String applicationUuid, String appName, String androidAppId, int model, Activity activity) {
        Gson gson = new Gson();
        switch (model) {
            case 0:
                NativeAccountResponse accountResponse = gson.fromJson(body, NativeAccountResponse.class);
                nativeAccounts = accountResponse.getAccounts();
                if (nativeAccounts.size() > 0) {
                    if (nativeAccounts.size() == 1) {
                        AppLinkLauncher.openNativeApp(activity,packageName, applicationUuid, nativeAccounts.get(0).getNativeToken(), androidAppId);
                    } else {
                        showAccountDialog(body, packageName, applicationUuid, model, appName, androidAppId, activity);
                    }
                } else {
                    ToastUtil.showToast(activity, MelteRaApplication.getContext().getString(R.string.not_account_string));
                }
                break;
            case 1:
                NativeOIDCAccountResponse oidcAccountResponse = gson.fromJson(body, NativeOIDCAccountResponse.class);
                oidcAccounts = oidcAccountResponse.getAccounts();
                if (oidcAccounts.size() > 0) {
                    if (oidcAccounts.size() == 1) {
                        AppLinkLauncher.openOidcApp(activity,packageName, applicationUuid, oidcAccountResponse.getRpToken(), oidcAccounts.get(0).getIdToken());
                    } else {
                        showAccountDialog(body, packageName, applicationUuid, model, appName, null, activity);
                    }
                } else {
                    ToastUtil.showToast(activity, MelteRaApplication.getContext().getString(R.string.not_account_string));
                }
                break;
        }
    }

    private void showAccountDialog(String body, String packageName, String applicationUuid, int model, String appName, String androidAppId, Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        this.packageName = packageName;
        this.applicationUuid = applicationUuid;
        this.androidAppId = androidAppId;
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.native_activdir_android_app_dialog_layout, null);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        TextView tv_title = (TextView) view.findViewById(R.id.authorize_dia_title);

        switch (model) {
            case 0:
                tv_title.setText(String.format(MelteRaApplication.getContext().getString(R.string.nat_activdir_app_dia_title_string), appName, nativeAccounts.size()));
                break;
            case 1:
                tv_title.setText(String.format(MelteRaApplication.getContext().getString(R.string.nat_activdir_app_dia_title_string), appName, oidcAccounts.size()));
                break;
        }

        RecyclerView lv_recommend = (RecyclerView) view.findViewById(R.id.app_account_listView);
        lv_recommend.setLayoutManager(layoutManager);
        lv_recommend.setAdapter(new AccountListAdapter(activity, body, this, model));
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
    }


    public void openApp(final IDPApp app, final Activity activity) {
        final String appName = app.startUrl;
        final String applicationUuid = app.applicationUuid;
        final String androidAppId = app.androidAppId;

        String accessTokenStr = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
        String finalUrl = ApiUrls.accountUrl(app.startUrl);

        OkHttpClient httpClient = null;
        if (AppUtils.isSpgCertified((Context) activity)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().forActivity(activity));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            httpClient = httpClientBuilder.build();
        } else {
            httpClient = new OkHttpClient();
        }

        Call httpCall = httpClient.newCall(
                new Request.Builder().url(finalUrl)
                        .header("Authorization", "bearer " + accessTokenStr)
                        .build()
        );

        httpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.info("IDPAppAccountAndOIDC", "getOIDCAccount->e->" + e.getMessage());
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogUtil.info("IDPAppAccountAndOIDC", "getOIDCAccount=response->" + response.code());
                final String body = response.body().string();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (response.code() == 401) {
                            retryCounts[1]++;
                            if (retryCounts[1] < 2) {
                                TokenRefresher.getInstance().refresh(activity, new RefreshCallback() {

                                    @Override
                                    public void onTokenRefreshed() {
                                        openApp(app, activity);
                                    }

                                });
                            } else {
                                retryCounts[1] = 0;
                                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                            }
                        } else if (response.code() == 200) {
                            retryCounts[1] = 0;
                            if (app.oidcNativeApp && !TextUtils.isEmpty(app.androidPackageName) && !TextUtils.isEmpty(app.startupClassName)) {
                                handleOidcResponse(body, app, 0, activity);
                                ToastUtil.showToast(activity, "您正在打开本地应用");
                            } else if (app.oidcNativeApp && !TextUtils.isEmpty(app.androidPackageName) && TextUtils.isEmpty(app.startupClassName)) {
                                handleOidcResponse(body, app, 1, activity);
                            } else {
                                handleAccountResponse(body, app.applicationUuid, app.androidAppId, app.name, null, 1, activity);
                            }
                        } else {
                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.network_error);
                        }
                    }
                });
            }

        });
    }

    private void handleOidcResponse(String body, IDPApp app, int model, Activity activity) {

        Gson gson = new Gson();
        NativeOIDCAccountResponse nativeOIDCAccountResponse = gson.fromJson(body, NativeOIDCAccountResponse.class);
        oidcAccounts = nativeOIDCAccountResponse.getAccounts();

        if (oidcAccounts.size() > 0) {
            if (oidcAccounts.size() == 1) {
                switch (model) {
                    case 0:
                        AppLinkLauncher.openAppComponentWithStartup(activity, app.androidPackageName, app.startupClassName, app.applicationUuid, app.androidAppId, nativeOIDCAccountResponse.getRpToken(), oidcAccounts.get(0).getIdToken());
                        break;
                    case 1:
                        AppLinkLauncher.openAppComponent(activity, app.androidPackageName, app.applicationUuid, app.androidAppId, nativeOIDCAccountResponse.getRpToken(), oidcAccounts.get(0).getIdToken());
                        break;
                }
            } else {
                showOidcAccountDialog(body, app, model, activity);
            }
        } else {
            ToastUtil.showToast(activity, MelteRaApplication.getContext().getString(R.string.not_account_string));
        }
    }

    private void showOidcAccountDialog(String body, IDPApp app, int model, Activity activity) {
        this.activity = activity;
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.native_activdir_android_app_dialog_layout, null);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        TextView tv_title = (TextView) view.findViewById(R.id.authorize_dia_title);
        tv_title.setText(String.format(MelteRaApplication.getContext().getString(R.string.nat_activdir_app_dia_title_string), app.name, oidcAccounts.size()));
        RecyclerView lv_recommend = (RecyclerView) view.findViewById(R.id.app_account_listView);
        lv_recommend.setLayoutManager(layoutManager);
        lv_recommend.setAdapter(new OidcAccountListAdapter(activity, body, app, this, model));
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
    }

    @Override
    public void onItemClick(View view, String body, int position, int dialogModel) {
        LogUtil.info("IDPAppAccountAndOIDC", "++++onItemOnClick");
        Gson gson = new Gson();
        switch (dialogModel) {

            case 0:
                NativeAccountResponse accountResponse = gson.fromJson(body, NativeAccountResponse.class);
                ArrayList<NativeAccountBean> accounts = accountResponse.getAccounts();
                NativeAccountBean accountBean = accounts.get(position);
                dialog.dismiss();
                AppLinkLauncher.openNativeApp(activity,packageName, applicationUuid, accountBean.getNativeToken(), androidAppId);
                break;
            case 1:
                NativeOIDCAccountResponse oidcAccountResponse = gson.fromJson(body, NativeOIDCAccountResponse.class);
                ArrayList<NativeOIDCAccountBean> accounts1 = oidcAccountResponse.getAccounts();
                NativeOIDCAccountBean accountBean1 = accounts1.get(position);
                dialog.dismiss();
                AppLinkLauncher.openOidcApp(activity,packageName, applicationUuid, oidcAccountResponse.getRpToken(), accountBean1.getIdToken());
                break;
        }

    }

    @Override
    public void onOidcItemClick(View view, String body, int position, IDPApp app, int model) {
        Gson gson = new Gson();
        NativeOIDCAccountResponse nativeOIDCAccountResponse = gson.fromJson(body, NativeOIDCAccountResponse.class);
        ArrayList<NativeOIDCAccountBean> accounts = nativeOIDCAccountResponse.getAccounts();
        NativeOIDCAccountBean accountBean = accounts.get(position);
        dialog.dismiss();
        switch (model) {
            case 0:
                AppLinkLauncher.openAppComponentWithStartup(activity, app.androidPackageName, app.startupClassName, app.applicationUuid, app.androidAppId, nativeOIDCAccountResponse.getRpToken(), accountBean.getIdToken());
                break;
            case 1:
                AppLinkLauncher.openAppComponent(activity, app.androidPackageName, app.applicationUuid, app.androidAppId, nativeOIDCAccountResponse.getRpToken(), accountBean.getIdToken());
                break;
        }
    }
}
