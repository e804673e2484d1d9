/*
 * Hosts the login and master-password fragments and handles scanned QR codes that bind the device
 * to a company, set up VPN access or accept an enterprise invitation. The static open helpers pick
 * this screen or an SMS login screen from stored VPN settings and record the requested mode in a
 * static field that blocks duplicate opens until this activity finishes or is destroyed. Scan
 * results arrive in onActivityResult, are decrypted, and are routed by the keys found in the
 * payload. Company binding writes the enterprise host, app credentials and flags to several
 * stores, then finishes this screen and reopens the login mode.
 */
package com.meltera.fnk.activity.login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.set.InviteRegisterActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.User;
import com.meltera.fnk.domain.VPNScanBean;
import com.meltera.fnk.domain.VerifyInviteQrCodeBean;
import com.meltera.fnk.domain.VerifyInviteQrCodeRequest;
import com.meltera.fnk.fragments.LoginFragmentTwo;
import com.meltera.fnk.fragments.MasterPasswordSettingFragment;
import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.net.response.VerifyInviteQrCodeResponse;
import com.meltera.fnk.utils.JzytJin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AesCipherUtil;
import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.ConfirmCallback;
import unnamed.DeviceInfo;
import unnamed.GsonUtils;
import unnamed.HttpClientFactory;
import unnamed.HttpUrlPrefs;
import unnamed.KoalVpnUtils;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.LoginPageListener;
import unnamed.ResultCallback;
import unnamed.ScanKeyStore;
import unnamed.ScreenUtils;
import unnamed.ToastUtil;
import unnamed.ToggleListener;
import unnamed.TwoButtonDialog;
import unnamed.UserVpnStore;
import unnamed.VpnLoginHelper;
import unnamed.VpnScanStore;

public class AccountActivity extends BaseNoDrawerActivity implements ToggleListener, LoginPageListener, LoadingDialog {

    /**
     * Modes this screen can be asked to show; only Login and MasterPassword select a fragment in
     * switchFragment.
     */
    public enum OpenType {
        None, Register, Login, ChangePassword, MasterPassword, FirstLogin
    }

    private static String defaultValue = "";
    /**
     * Intent extra key carrying the OpenType from open() to onCreate.
     */
    private static String openTypeExtra = "open_type";
    /**
     * Static across all instances: openLogin and openMasterPassword return early when it already
     * equals their mode, finish() sets it to null and onDestroy() sets it to None, so a new open
     * is allowed once the screen goes away.
     */
    private static OpenType currentOpenType = OpenType.None;
    /**
     * Most recently created instance, finished explicitly after a successful binding in case it
     * differs from the activity running the handler.
     */
    public static AccountActivity instance;
    /**
     * Invite host with one trailing slash removed, read again inside the invite response callback
     * to pass to the registration screen.
     */
    String host;
    private TelephonyManager telephonyManager;
    private String subscriberId;
    /**
     * Link from the last VPN QR code, kept so onRetry can request it again.
     */
    private String qrCodeLinkUrl;
    /**
     * Created lazily by initLoginSession and reused for later logouts.
     */
    VpnLoginHelper loginHelper;
    /**
     * Shared by both confirmation dialogs; while one is showing, a second request to show either
     * is ignored.
     */
    TwoButtonDialog progressDialog;
    /**
     * Decrypted payload from the last successful link request, the same string passed to
     * bindCompany.
     */
    String scanContent = "";
    /**
     * Invite payload kept so the asynchronous response can copy its state, enterprise UUID and
     * creator into the next screen's intent.
     */
    VerifyInviteQrCodeBean inviteQrCodeBean;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * This screen opens unless all three hold: the stored VPN vendor is "SPG", the
     * "SPG_Cert_Status" flag is set, and the stored login type is "U_SMS"; only in that case does
     * SMSLoginActivity open and the calling activity finish.
     */
    public static void open(Activity activity, OpenType openType, int[] pos) {


        if (!("SPG".equals(UserVpnStore.getVpnVendor(activity)))||!AppConfig.getBoolean(activity, "SPG_Cert_Status") ||
                !UserVpnStore.getVpnLoginType(activity).equals("U_SMS")) {
            Intent intent = new Intent(activity, AccountActivity.class);
            intent.putExtra(openTypeExtra, openType);
            activity.startActivity(intent);
            // Zero enter and exit animations make the switch appear instant.
            activity.overridePendingTransition(0, 0);

        } else {
            Intent intent =  new Intent();
            intent.setClass(activity, SMSLoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void openLogin(Activity activity) {
        // Guard against stacking a second login screen while one is already recorded as open.
        if (currentOpenType == OpenType.Login) {
            return;
        }
        currentOpenType = OpenType.Login;
        // The screen centre is computed and handed on as the position argument.
        int centerX = ScreenUtils.getScreenWidth(activity) / 2;
        int centerY = ScreenUtils.getScreenHeight(activity) / 2;
        openLoginAt(activity, new int[]{centerX, centerY});
    }

    /**
     * Same as openLogin but without the duplicate guard, for callers that must show the login mode
     * even when it is already recorded.
     */
    public static void openLoginAlways(Activity activity) {
        currentOpenType = OpenType.Login;
        int centerX = ScreenUtils.getScreenWidth(activity) / 2;
        int centerY = ScreenUtils.getScreenHeight(activity) / 2;
        openLoginAt(activity, new int[]{centerX, centerY});
    }

    public static void openLoginAt(Activity activity, int[] pos) {
        open(activity, OpenType.Login, pos);
    }

    /**
     * Mirrors openLogin for the master-password mode, with its own duplicate guard.
     */
    public static void openMasterPassword(Activity activity) {
        if (currentOpenType == OpenType.MasterPassword) {
            return;
        }

        currentOpenType = OpenType.MasterPassword;
        int centerX = ScreenUtils.getScreenWidth(activity) / 2;
        int centerY = ScreenUtils.getScreenHeight(activity) / 2;
        openMasterPasswordAt(activity, new int[]{centerX, centerY});
    }

    public static void openMasterPasswordAt(Activity activity, int[] pos) {
        open(activity, OpenType.MasterPassword, pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Published statically so a later binding can finish this instance.
        instance = this;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ButterKnife.bind(this);
        OpenType tag = (OpenType) getIntent().getSerializableExtra(openTypeExtra);
        // The mode comes from the extra written in open(); a mode without a case leaves the
        // container empty.
        switchFragment(tag);

    }

    public void onRetry() {
        // Repeats the request for the link from the most recent VPN QR code.
        loadQrLogin(qrCodeLinkUrl);
    }

    private void switchFragment(OpenType tag) {
        switch (tag) {
            case Login:
                // Login fragment is added with its class name as tag so it can be looked up later;
                // replace() discards whatever fragment was shown.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, LoginFragmentTwo.newInstance(this), LoginFragmentTwo.class.getSimpleName())
                        .commit();
                break;
            case MasterPassword:
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        MasterPasswordSettingFragment.newInstance(this)).commit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing the static mode here lets the next open call pass its duplicate guard even
        // before onDestroy runs.
        currentOpenType = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets to None once the activity is gone, the value the open guards compare against.
        currentOpenType = OpenType.None;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also pops any fragment back-stack entry after the default back handling.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onToggle(boolean isOpen) {
        if (isOpen) {
            switchFragment(OpenType.MasterPassword);
        } else {
            IDPMainActivity.startWithGesture(this, false);
            finish();
        }
    }

    @Override
    public void onPageShown() {


        // Shows the current login state as "true" or "false" text before closing.
        ToastUtil.showToast(getApplicationContext(), User.isLogin(this.getApplicationContext()) + "");

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not an auto-repeat, while in login mode exits the whole application
        // instead of returning to a previous screen; the event is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && currentOpenType == OpenType.Login) {
            MelteRaApplication.getInstance().exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageHidden() {
        // Returning from a hidden page always restores the login fragment.
        switchFragment(OpenType.Login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are read; the single handled request code
        // ignores all others.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 273:
                    String contents = data.getStringExtra("RESULT_SCAN");
                    LogUtil.info(getLogTag(), getLogTag() + " contents:" + contents);

                    try {
                        // The scan must be JSON with both "authKey" and "info", otherwise
                        // getString throws and the catch shows the wrong-QR message.
                        JSONObject jsonObject = new JSONObject(contents);
                        String authKey = jsonObject.getString("authKey");
                        String info = jsonObject.getString("info");
                        // 8-character auth keys are expanded before decrypting; the length checks below use the key as scanned
                        String decryptKey = authKey;
                        if (authKey.length() == 8) {
                            decryptKey = new JzytJin().getValueData(authKey);
                        }
                        // Any decryption failure also lands in the catch below.
                        String jsonObjectValue = AesCipherUtil.decrypt(info, decryptKey);

                        // Routing is by substring and order matters: a payload containing
                        // "qrCodeLinkUrl" is treated as a VPN link code even if it also has the
                        // other marker keys.
                        if (jsonObjectValue.contains("qrCodeLinkUrl")) {

                            handleVpnQrCode(jsonObjectValue);
                        } else if (jsonObjectValue.contains("vh") &&
                                jsonObjectValue.contains("vp") &&
                                jsonObjectValue.contains("un") &&
                                jsonObjectValue.contains("us")) {

                                // Certificate-style payloads need the previously stored VPN scan
                                // result to have VPN enabled; otherwise only a toast is shown.
                                VPNScanBean vpnScanBean = VpnScanStore.loadScanResult(AccountActivity.this);
                                if (!vpnScanBean.isEnabledVPN()) {
                                    ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.geer_no_use));
                                } else {
                                    confirmCertDownload(jsonObjectValue);
                                }
                        } else if (jsonObjectValue.contains("state") &&
                                   jsonObjectValue.contains("enterpriseUuid") &&
                                   jsonObjectValue.contains("creator") &&
                                   jsonObjectValue.contains("host")) {
                            handleInviteQrCode(jsonObjectValue);
                        } else {
                            // The fallback company login code is accepted only when the scanned
                            // key had 16 characters, so an 8-character key whose payload has none
                            // of the markers ends with the wrong-QR toast.
                            if(authKey.length()==16) {
                                handleLoginQrCode(jsonObjectValue);
                            }else{
                                ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.please_right_qr));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.please_right_qr));
                    }
                    break;
            }
        }
    }

    /**
     * Shows a confirmation explaining the certificate re-download steps; both buttons only dismiss
     * it and the payload is not used further.
     */
    private void confirmCertDownload(String jsonObjectValue) {
        // No dialog is created on a closing activity, and none while another is already showing.
        if(isFinishing()){
            return;
        }
        if(progressDialog!=null&&progressDialog.isDialogShowing()){
            return;
        }
        progressDialog = new TwoButtonDialog(AccountActivity.this, null, "如果您需要重新下载证书请先扫描绑定公司二维码，" +
                "然后在VPN连接页面扫码下载证书，此时会删除您手机中已经存在的证书，请确定您的操作。", getString(R.string.cancel), getString(R.string.confirm),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Tears down any current VPN sessions before a new binding: the vendor VPN logout always runs,
     * the other VPN only when connected; exceptions are printed and swallowed so the caller
     * continues either way.
     */
    final void initLoginSession() {
        try {
            if (loginHelper == null) {
                loginHelper = new VpnLoginHelper(this, this);
            }
            loginHelper.logoutGarsadexVpn();
            if (KoalVpnUtils.isVpnConnected()) {
                KoalVpnUtils.logoutVpn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Verifies an enterprise invitation with a POST to the invite host and, on success, opens
     * registration with the invitation details.
     */
    private void handleInviteQrCode(String content) {
        // Push delivery is resumed if stopped, presumably because the device ID checked below
        // depends on it being active.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }


        inviteQrCodeBean=new Gson().fromJson(content,VerifyInviteQrCodeBean.class);

        host=inviteQrCodeBean.getHost();
        // Only one trailing slash is removed, e.g. "host/" becomes "host", so the API path
        // appended later does not produce a double slash.
        if(inviteQrCodeBean.getHost().charAt(host.length()-1)=='/'){
            host =host.substring(0,host.length()-1);
            LogUtil.info("AccountActivity","host->"+host);
        }


        try {

            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            }
            // Reading the subscriber ID can throw; the exception is swallowed and the empty check
            // below handles it.
            subscriberId = telephonyManager.getSubscriberId();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a SIM subscriber ID or a device ID the request is never sent; each case has its
        // own long toast.
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtil.showLongToastRes(this, R.string.sim_error);
            return;
        }

        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtil.showLongToastRes(MelteRaApplication.getContext(), R.string.get_deviceid_fail);

            return;
        }
        showProgressDialog();

        String url=host+ApiUrls.INVITE_VERIFY_PATH;
        LogUtil.info("1111","2222url==="+inviteQrCodeBean.getEnterpriseUuid());

        VerifyInviteQrCodeRequest request=new VerifyInviteQrCodeRequest(inviteQrCodeBean.getState(),inviteQrCodeBean.getEnterpriseUuid(),inviteQrCodeBean.getCreator(),"ANDROID",DeviceInfo.getDeviceId(),subscriberId);


        OkHttpClient httpClient;
        // A client with the auth interceptor and platform hostname verifier is used only when the
        // SPG certificate check passes; otherwise a default OkHttp client is used.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().buildInterceptor(this));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            httpClient = builder.build();
        } else {
            httpClient = new OkHttpClient();
        }

        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, new Gson().toJson(request));

        Call httpCall = httpClient.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build());
        // Callbacks run on an OkHttp worker thread, so each UI update is posted with
        // runOnUiThread.
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("AccountActivity","error-->"+e.getMessage());

                AccountActivity.this.runOnUiThread(() -> {
                    hideProgressDialog();
                    // After a failed request the user VPN is initialised again before the failure
                    // toast.
                    KoalVpnUtils.initVpnForUser();
                    ToastUtil.showLongToastRes(MelteRaApplication.getContext(), R.string.scan_login_fail);
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    // The body is read once here on the worker thread and the string is captured
                    // for the UI-thread lambda.
                    final String result = response.body().string();
                    LogUtil.info("AccountActivity","result-->"+result);
                    AccountActivity.this.runOnUiThread(() -> {
                        hideProgressDialog();

                        VerifyInviteQrCodeResponse baseResponse = new Gson().fromJson(result, VerifyInviteQrCodeResponse.class);
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // errorNumber 0 opens registration and finishes this screen, 400 reports
                        // that no valid device exists, and any other value is only logged.
                        switch (baseResponse.errorNumber) {
                            case 0:
                                Intent intent = new Intent(AccountActivity.this, InviteRegisterActivity.class);
                                // The fixed "from" value 2 is passed with the host and invitation
                                // fields to the registration screen.
                                intent.putExtra("from", 2);
                                intent.putExtra("host",host);
                                intent.putExtra("enterpriseId",baseResponse.enterpriseId);
                                intent.putExtra("state",inviteQrCodeBean.getState());
                                intent.putExtra("enterpriseuuid",inviteQrCodeBean.getEnterpriseUuid());
                                intent.putExtra("creator",inviteQrCodeBean.getCreator());
                                startActivity(intent);
                                finish();

                                break;
                            case 400:
                                ToastUtil.showLongToastRes(MelteRaApplication.getContext(), R.string.no_valid_devices);

                                break;
                            default:
                                LogUtil.info("AccountActivity", "baseResponse.errorNumber-->" + (baseResponse.errorNumber));
                                break;
                        }

                    });
                }else{

                    AccountActivity.this.runOnUiThread(() -> {
                        hideProgressDialog();
                        ToastUtil.showLongToastRes(MelteRaApplication.getContext(), R.string.scan_login_fail);
                    });
                }


            }
        });



    }


    /**
     * Accepts a company login QR code: stores its credentials and host, then restarts the screen
     * in login mode.
     */
    private void handleLoginQrCode(String content) {

        // Payloads carrying a one-time login code are rejected here with their own message.
        if (content.contains("oneTimeLoginCode")) {
            ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.scan_uncorrect));
            return;
        }
        try {
            ScanData scanData = new Gson().fromJson(content, ScanData.class);
            LogUtil.info(getLogTag(), getLogTag() + " jsonObject:" + scanData.toString());

            // Credentials and host are saved before the completeness check below, so an incomplete
            // code still overwrites them but leaves this screen open.
            ScanKeyStore.setScanAppKey(MelteRaApplication.getContext(), scanData.appKey);
            ScanKeyStore.setScanAppSecret(MelteRaApplication.getContext(), scanData.appSecret);
            ScanKeyStore.setCanLoginType(MelteRaApplication.getContext(), scanData.loginType);

            //将baseUrl设置一次
            String httpUrl = scanData.enterpriseHost;
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost2-->" + scanData.enterpriseHost);
            // The host is written unchanged, trailing slash included, to the runtime base URL and
            // to both persisted URL preferences.
            ApiUrls.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(this, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(this, scanData.enterpriseHost);
            LogUtil.info("httpUrl", "3333" + scanData.enterpriseHost);
            ScanKeyStore.saveScanCompanyInfo(MelteRaApplication.getContext(), scanData);
            ScanKeyStore.setFirstScan(MelteRaApplication.getContext(), true);
            // All four of app key, app secret, host and logo URL must be non-empty to continue to
            // the login screen.
            if (TextUtils.isEmpty(scanData.appKey) || TextUtils.isEmpty(scanData.appSecret) || TextUtils.isEmpty(scanData.enterpriseHost) || TextUtils.isEmpty(scanData.logoUrl)) {
                return;
            }


            // Finishes both this activity and the static instance, then reopens through
            // openLoginAt, which skips the duplicate guard and may route to SMS login.
            finish();
            if (instance != null) {
                instance.finish();
            }
            openLoginAt(AccountActivity.this, null);


        } catch (Exception e) {
            ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.please_right_qr));
            e.printStackTrace();
        }
        return;
    }

    /**
     * A VPN link code with "enabledVPN" true needs user confirmation; any other link code silently
     * resets VPN state and fetches the link.
     */
    private void handleVpnQrCode(String jsonObjectValue) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonObjectValue);
        qrCodeLinkUrl = jsonObject.getString("qrCodeLinkUrl");
        // The contains check keeps getBoolean from throwing when the key is absent.
        if (jsonObjectValue.contains("enabledVPN") && jsonObject.getBoolean("enabledVPN")) {
            confirmVpnReconnect(jsonObjectValue, jsonObject);
        } else {
            initLoginSession();
            // Clears the VPN flag and login type, stores the new scan result and wipes stored user
            // VPN details before fetching the link.
            AppConfig.saveBoolean(this, "is_geer_vpn", false);
            UserVpnStore.saveVpnLoginType(this, "");
            VPNScanBean bean = new Gson().fromJson(jsonObjectValue, VPNScanBean.class);
            VpnScanStore.saveScanResult(this, bean);
            UserVpnStore.clearUserVpnInfo(this);
            loadQrLogin(qrCodeLinkUrl);
        }
    }

    /**
     * Asks before rebinding, since rebinding drops the current VPN connection; on confirm it tears
     * down sessions, clears stored scan data and hands the payload to a new VpnLoginHelper.
     */
    private void confirmVpnReconnect(String jsonObjectValue, JSONObject jsonObject) {
        // Same guards as the certificate dialog: no dialog on a closing activity or over one
        // already showing.
        if(isFinishing()){
            return;
        }
        if(progressDialog!=null&&progressDialog.isDialogShowing()){
            return;
        }
        progressDialog = new TwoButtonDialog(AccountActivity.this, null, "重新扫码绑定公司会断开您当前的VPN连接，您需要重新连接VPN或者重新扫码下载证书连接VPN。请确定您的操作。", getString(R.string.cancel), getString(R.string.confirm), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    initLoginSession();

                    ScanKeyStore.clearScanData(AccountActivity.this);
                    new VpnLoginHelper(AccountActivity.this, AccountActivity.this).dispatchVpnResult(jsonObjectValue, jsonObject, "AccountActivity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen finishes after confirmation even if dispatching the payload threw a
                // JSON error.
                finish();
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        });

    }

    /**
     * Fetches the QR link, routed through the VPN proxy when enabled, and binds the company from
     * the decrypted reply.
     */
    private void loadQrLogin(String qrCodeLinkUrl) {
        showProgressDialog();
        String requestUrl = KoalVpnUtils.proxyIfEnabled(this, qrCodeLinkUrl);
        // The request is skipped for an empty link.
        if (!TextUtils.isEmpty(qrCodeLinkUrl)) {
            HttpClientFactory
                    .getInstance()
                    .url(requestUrl)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.info("AccountActivity", e.getMessage() + ";id:" + id);
                            hideProgressDialog();
                            ToastUtil.showToastRes(AccountActivity.this, R.string.network_error);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            hideProgressDialog();
                            QRResponse qrResponse = GsonUtils.fromJson(response, QRResponse.class);
                            if (qrResponse == null) {
                                ToastUtil.showToastRes(AccountActivity.this, R.string.please_right_qr);
                                return;
                            }
                            // errorNumber 0 binds the company; 401, 425 and 426 each show their
                            // own QR message, and other values show nothing beyond the dismissed
                            // dialog.
                            int errorNumber = qrResponse.errorNumber;
                            LogUtil.info("SUMMER", "number-->" + errorNumber);
                            if (errorNumber == 0) {
                                AppConfig.saveBoolean(AccountActivity.this, "WiFiLoginState", false);
                                JzytJin jzytJin = new JzytJin();
                                // Unlike the scan path, the reply's key is always expanded before
                                // decrypting, whatever its length.
                                String decompressedAuthKeyStr = jzytJin.getValueData(qrResponse.getAuthKey());
                                scanContent = AesCipherUtil.decrypt(qrResponse.getInfo(), decompressedAuthKeyStr);
                                bindCompany(scanContent);
                            } else if (errorNumber == 401) {
                                ToastUtil.showToastRes(AccountActivity.this, R.string.qr_less);
                            } else if (errorNumber == 425) {
                                ToastUtil.showToastRes(AccountActivity.this, R.string.qr_used);
                            } else if (errorNumber == 426) {
                                ToastUtil.showToastRes(AccountActivity.this, R.string.qr_invalid);
                            }

                        }
                    });
        }

    }

    /**
     * Binds the device to the company in a decrypted payload: clears the stored certificate, saves
     * the new host and credentials, then restarts the login screen.
     */
    final void bindCompany(String contentValueString) {
        try {
            ScanData scanData = GsonUtils.fromJson(contentValueString, ScanData.class);
            LogUtil.info(getLogTag(), getLogTag() + " jsonObject:" + scanData.toString());

            // Credentials are saved before any validation, so a rejected payload still leaves them
            // stored.
            ScanKeyStore.setScanAppKey(MelteRaApplication.getContext(), scanData.appKey);
            ScanKeyStore.setScanAppSecret(MelteRaApplication.getContext(), scanData.appSecret);
            ScanKeyStore.setCanLoginType(MelteRaApplication.getContext(), scanData.loginType);

            //将baseUrl设置一次
            String httpUrl = scanData.enterpriseHost;
            LogUtil.info("AccountActivity", "绑定公司！");

            // One trailing slash is stripped from the host before it is checked and stored, as for
            // invitation hosts.
            if(scanData.enterpriseHost.charAt(scanData.enterpriseHost.length()-1)=='/'){
                   scanData.enterpriseHost=scanData.enterpriseHost.substring(0,scanData.enterpriseHost.length()-1);
                LogUtil.info("AccountActivity","9999->" +scanData.enterpriseHost);
            }
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost2-->" + scanData.enterpriseHost);
                if (TextUtils.isEmpty(scanData.enterpriseHost)) {
                ToastUtil.showToastRes(AccountActivity.this, R.string.bind_fail);

                return;
            }
            if (scanData == null) {
                ToastUtil.showToastRes(AccountActivity.this, R.string.bind_fail);
                return;
            }
            // A PKI code is required here, unlike the plain login QR path.
            if (TextUtils.isEmpty(scanData.pkiCode)) {
                ToastUtil.showToastRes(AccountActivity.this, R.string.bind_fail);
                return;
            }

            //先清空证书
            UserLoginAndLockManager mUserLoginAndLockManager;
            // A blank account-and-certificate record saved under the current user's ID replaces
            // any stored certificate before the new company is recorded.
            AccountAndP12 accountAndP12 = new AccountAndP12();

            accountAndP12.setAccountUuid("");
            accountAndP12.setP12Data("");
            accountAndP12.setP12Pwd("");
            mUserLoginAndLockManager = new UserLoginAndLockManager(AccountActivity.this);
            mUserLoginAndLockManager.saveAccountAndP12(IDPUser.getIDPUser(AccountActivity.this).userId, accountAndP12);


            // The stored certificate string and the user's login type are blanked as well.
            AppConfig.saveString(AccountActivity.this, "my_cert", "");
            mUserLoginAndLockManager.updateLoginType(IDPUser.getIDPUser(AccountActivity.this).userId, "");



            // The runtime base URL and both persisted URLs are set to the trimmed host.
            ApiUrls.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(this, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(this, scanData.enterpriseHost);
            LogUtil.info("httpUrl", "2222" + scanData.enterpriseHost);
            ScanKeyStore.saveScanCompanyInfo(MelteRaApplication.getContext(), scanData);
            ScanKeyStore.setScanCompanyPkiCode(MelteRaApplication.getContext(), scanData.pkiCode);
            ScanKeyStore.setFirstScan(MelteRaApplication.getContext(), true);

            ToastUtil.showToastRes(AccountActivity.this, R.string.bind_success);

            // Same completeness rule as handleLoginQrCode; on failure the binding stays saved and
            // the success toast has already been shown.
            if (TextUtils.isEmpty(scanData.appKey) || TextUtils.isEmpty(scanData.appSecret) || TextUtils.isEmpty(scanData.enterpriseHost) || TextUtils.isEmpty(scanData.logoUrl)) {
                return;
            }


            finish();
            if (instance != null) {
                instance.finish();
            }
            openLoginAt(AccountActivity.this, null);


        } catch (Exception e) {
            ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.please_right_qr));
            e.printStackTrace();
        }
        return;
    }

    public void onError(int activityId) {

    }
}
