/*
 * Lets a user connect the VPN or scan a QR code to bind an enterprise before logging in. onCreate
 * shows the enterprise name from the stored scan result and creates a LogoutListener helper that
 * reports back through onSuccess and onResult. On success, continueLogin either opens the account
 * login screen or, when the activity was started with the "is_binging" extra, requests the stored
 * QR link and applies the decrypted enterprise data through applyScanData. A camera scan comes
 * back in onActivityResult, where it is decrypted and then passed to handleQrLink or saved as user
 * VPN info. isBinding and the shared helper connect these paths.
 */
package com.meltera.fnk.activity.vpn;

import okhttp3.Call;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.UserVpnInfoBean;
import com.meltera.fnk.domain.VPNScanBean;
import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.utils.JzytJin;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GarsadexVpnListener;
import unnamed.CompanyBindHandler;
import unnamed.DecryptUtils;
import unnamed.ApiRequestBuilder;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.EnterpriseConfig;
import unnamed.HttpUrlPrefs;
import unnamed.HttpClientFactory;
import unnamed.LogoutListener;
import unnamed.NetworkChecker;
import unnamed.ProgressView;
import unnamed.ResultCallback;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.VpnLoginHelper;
import unnamed.VpnManager;

public class LoginVPNActivity extends BaseLoadNoRevealActivity implements GarsadexVpnListener, ProgressView,
        View.OnClickListener {
    /**
     * Created in onCreate with this activity as its listener; its tryAutoLogin, logout and
     * isVpnConfigured calls drive the VPN, and its results come back through onSuccess and
     * onResult.
     */
    LogoutListener vpnHelper;
    Resources resources;
    /**
     * Holds the decrypted info payload from the last successful QR login response; it stays empty
     * until number 0 is received.
     */
    String decryptedScanInfo = "";
    private static String lastScanInfo = "";
    private OtpProvider otpProvider;

    @Bind(R.id.img_company_logo)
    ImageView imgCompanyLogo;
    @Bind(R.id.tv_company_long_name)
    TextView tvCompanyLongName;
    @Bind(R.id.tv_vpn_is_open)
    TextView tvVpnIsOpen;
    @Bind(R.id.tv_get_vpn_info)
    TextView tvGetVpnInfo;
    @Bind(R.id.btn_vpn_login)
    Button btnVpnLogin;
    @Bind(R.id.tv_scan_bind)
    TextView tvScanBind;
    @Bind(R.id.tv_bottom_company)
    TextView tvBottomCompany;
    @Bind(R.id.exit_vpn)
    TextView exit_vpn;

    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Request code passed to requestPermissions when the camera permission is missing.
     */
    private final int cameraRequestCode = 123;
    /**
     * Read once from the launching intent; continueLogin uses it to choose between the QR login
     * request and going straight to the account login screen.
     */
    private boolean isBinding;
    private final int timeoutMillis = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_vpn);
        // Must come before showCompanyInfo and the listener setup below, because both read the
        // bound view fields.
        ButterKnife.bind(this);
        resources = getResources();
        showCompanyInfo();
        String htmlTxt = resources.getString(R.string.login_vpn_get_vpn_info);
        // The string resource contains HTML markup, so it is rendered as styled text instead of
        // showing raw tags.
        tvGetVpnInfo.setText(Html.fromHtml(htmlTxt));
        // Setting this activity as the listener replaces the listener the binder attached to the
        // same view; clicks on the button and on exit_vpn still arrive at onClick.
        findViewById(R.id.btn_vpn_login).setOnClickListener(this);
        exit_vpn.setOnClickListener(this);
        otpProvider = new OtpProvider(this);
        // The listener is registered here, before any login attempt, so every later VPN callback
        // has a target.
        vpnHelper = new LogoutListener(this, getApplication(), 0);
        vpnHelper.setListener(this);
        // Defaults to false when the extra is absent, so an ordinary launch takes the plain login
        // path.
        isBinding = getIntent().getBooleanExtra("is_binging", false);
    }


    @Override
    public void onSuccess() {
        continueLogin();
    }

    @Override
    public void onResult(int errorType) {
        switch (errorType) {
            case 0:
                hideLoading();
                break;
            case 1:
                hideLoading();
                Toast.makeText(this, R.string.vpn_cert_error, Toast.LENGTH_SHORT).show();
                break;

        }
    }

    public void onDataLoaded() {
    }

    public int getTitleBarMode() {
        return 0;
    }

    public void onPageReady() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showCompanyInfo() {
        // The enterprise name from the stored scan result fills three views; for a name Demo, the
        // footer reads "- Demo -".
        VPNScanBean vpnScanBean = VpnManager.loadScanResult(MelteRaApplication.getAppContext());
        String isOpenVpn = vpnScanBean.getEnterpriseName() + resources.getString(R.string.login_vpn_is_open_vpn);
        tvVpnIsOpen.setText(isOpenVpn);
        tvCompanyLongName.setText(vpnScanBean.getEnterpriseName());
        tvBottomCompany.setText("- " + vpnScanBean.getEnterpriseName() + " -");
    }

    private void requestQrLogin(String url) {
        // Runs asynchronously. On failure it resets the user's VPN state, shows a network error
        // and hides loading. On a response it hides loading first and then branches on the
        // server's errorNumber.
        HttpClientFactory.getInstance().url(url).build().enqueue(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ApiRequestBuilder.initVpnForUser();
                ToastUtils.showToastRes(LoginVPNActivity.this, R.string.net_work_error);
                hideLoading();
                AppLogger.info("LoginVPNActivity=======", "id->" + id + ";e->" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                AppLogger.info("LoginVPNActivity=======", "response->" + response);
                hideLoading();
                Gson gson = new Gson();
                QRResponse qrResponse = gson.fromJson(response, QRResponse.class);
                int number = qrResponse.errorNumber;
                AppLogger.info("SUMMER", "number-->" + number);
                // errorNumber 0 means success: the authKey is transformed by JzytJin and used to
                // decrypt the info field. 401, 425 and 426 each have their own message, and any
                // other value gets the generic QR error.
                if (number == 0) {
                    JzytJin jzytJin = new JzytJin();
                    String authKey = jzytJin.getValueData(qrResponse.getAuthKey());
                    decryptedScanInfo = DecryptUtils.decrypt(qrResponse.getInfo(), authKey);
                    applyScanData(gson, decryptedScanInfo);
                } else if (number == 401) {
                    showErrorDialog(getResources().getString(R.string.qr_exception_401));
                } else if (number == 425) {
                    showErrorDialog(getResources().getString(R.string.qr_exception_425));
                } else if (number == 426) {
                    showErrorDialog(getResources().getString(R.string.title_scanForLogin_6));
                } else {
                    showErrorDialog(getResources().getString(R.string.qr_exception_3));
                }
            }
        });
    }

    /**
     * Parses the decrypted JSON into ScanData, stores the key, secret and optional login type,
     * trims the host and points all network settings at it, then marks the scan and VPN step as
     * done. Any exception, including a host that is null or empty when charAt is reached, is
     * caught and printed, and whatever was saved before that point is kept.
     */
    final void applyScanData(Gson gson, String qrcode) {
        try {
            com.meltera.fnk.domain.ScanData scanData = gson.fromJson(qrcode, com.meltera.fnk.domain.ScanData.class);

            AppPreferences.setScanAppKey(MelteRaApplication.getAppContext(), scanData.appKey);
            AppPreferences.setScanAppSecret(MelteRaApplication.getAppContext(), scanData.appSecret);

            // The stored login type is overwritten only when the payload carries one; otherwise
            // the earlier value remains.
            if (scanData.loginType != null) {
                AppPreferences.setCanLoginType(MelteRaApplication.getAppContext(), scanData.loginType);
            }
            String enterpriseHost = scanData.enterpriseHost;
            AppLogger.info("LoginVPNActivity", "绑定公司！");
            // Removes a single trailing slash: "host/" becomes "host", while "host//" becomes
            // "host/".
            if (scanData.enterpriseHost.charAt(scanData.enterpriseHost.length() - 1) == '/') {
                scanData.enterpriseHost = scanData.enterpriseHost.substring(0, scanData.enterpriseHost.length() - 1);    // 去掉末尾的"/"
                AppLogger.info("LoginVPNActivity=======", "9999->" + scanData.enterpriseHost);
            }

            AppLogger.info("TAG", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            /**
             * 更新Http网络请求  base url  和 http url
             */

            AppLogger.info("HTTP_URL", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            // The static host and both stored URLs all receive the trimmed host, so later requests
            // go to the bound enterprise.
            ServerConfig.host = scanData.enterpriseHost;
            HttpUrlPrefs.setHttpUrl(LoginVPNActivity.this, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(LoginVPNActivity.this, scanData.enterpriseHost);
            AppLogger.info("httpUrl", "4444" + scanData.enterpriseHost);
            AppPreferences.saveScanCompanyInfo(MelteRaApplication.getAppContext(), scanData);
            AppPreferences.setScanCompanyPkiCode(MelteRaApplication.getAppContext(), scanData.pkiCode);     // 扫码公司的pkiCode -> AppPreferences
            AppPreferences.setFirstScan(MelteRaApplication.getAppContext(), true);

            // Saved before the completeness check below, so the flag is recorded even when the
            // login screen is not opened.
            EnterpriseConfig.saveVpnFinishState(MelteRaApplication.getAppContext(), true);

            // The screen switch happens only when all four values are non-empty; otherwise the
            // data is saved but the user stays on this screen.
            if (!TextUtils.isEmpty(scanData.appKey) && !TextUtils.isEmpty(scanData.appSecret)
                    && !TextUtils.isEmpty(scanData.enterpriseHost) && !TextUtils.isEmpty(scanData.logoUrl)) {
                // Closes this screen, then any open AccountActivity, and opens a fresh login
                // screen, passing the value SessionCleaner computes from the login button.
                finish();
                if (com.meltera.fnk.activity.login.AccountActivity.instance != null) {
                    com.meltera.fnk.activity.login.AccountActivity.instance.finish();
                }
                AccountActivity.openLoginAt(this, SessionCleaner.getCenterOnScreen(btnVpnLogin));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void continueLogin() {
        VPNScanBean vpnScanBean = VpnManager.loadScanResult(LoginVPNActivity.this);
        // When binding, the QR request callback hides the loading view; the other path hides it
        // here before switching screens.
        if (isBinding) {
            String link = vpnScanBean.getQrCodeLinkUrl();
            requestQrLogin(link);
        } else {
            if (AccountActivity.instance != null) {
                AccountActivity.instance.finish();
            }
            hideLoading();
            com.meltera.fnk.activity.login.AccountActivity.openLoginAt(LoginVPNActivity.this, SessionCleaner.getCenterOnScreen(btnVpnLogin));
            // The VPN-finished flag is saved before finish, in the same order as in applyScanData.
            EnterpriseConfig.saveVpnFinishState(MelteRaApplication.getAppContext(), true);
            finish();
        }
    }

    private void showErrorDialog(String msg) {
        // No dialog is shown for a finishing activity, and no second dialog opens while one is
        // still visible, so repeated errors show a single warning.
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.Warning);
        dialogBuilder.setMessage(msg);
        // Both buttons log out of the VPN, so dismissing the warning either way ends the VPN
        // session.
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vpnHelper.logout();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vpnHelper.logout();
            }
        });
        // show() returns the dialog, which is kept so the next call can check whether it is still
        // on screen.
        alertDialog = dialogBuilder.show();
    }

    @Override
    @OnClick({R.id.exit_vpn, R.id.btn_vpn_login, R.id.tv_scan_bind})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_bind:
                // From API 23 the camera permission is granted at runtime; on older versions it is
                // granted at install time, so the scanner starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    startScanner();
                }
                break;

            case R.id.exit_vpn:
                vpnHelper.logout();
                break;
            case R.id.btn_vpn_login:
                // Without a VPN configuration the login stops here with a toast, and no loading
                // view is shown.
                if (!vpnHelper.isVpnConfigured()) {
                    Toast.makeText(this, R.string.vpn_cert_load_faild, Toast.LENGTH_LONG).show();
                    return;
                }
                // Auto-login starts only when no VPN is connected; the loading view shown here is
                // cleared by onResult or along the continueLogin path.
                if (!LogoutListener.isVpnConnected()) {
                    showLoading();
                    vpnHelper.tryAutoLogin();
                } else {
                    Toast.makeText(this, R.string.TXT_VPN_CONNECTED, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void checkCameraPermission() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            startScanner();
        }
    }

    private void startScanner() {
        // The scanner opens only when a network is available, because a scan result leads to
        // network requests; 0x111 is the request code that onActivityResult checks.
        if (NetworkChecker.isAvailable(this)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("title", getString(R.string.scan_qr_code));
            intent.putExtra("scan_type", 2);
            startActivityForResult(intent, 0x111);
            // The flag is saved as soon as the scanner opens, whether or not a code is scanned.
            SpUtils.saveBoolean(this, "certificate_of_failure", true);
        } else {
            ToastUtils.showToastRes(this, R.string.net_work_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data for request 0x111 is handled; cancelled or unrelated
        // results are ignored without a message.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 0x111) {
            String result = data.getStringExtra("RESULT_SCAN");
            try {
                Gson gson = new Gson();
                // The scanned text must be JSON with authKey and info; bad JSON or a missing key
                // throws, and the catch below turns that into the generic QR error toast.
                JSONObject scanData = new JSONObject(result);
                String authKey = scanData.getString("authKey");
                JzytJin jzytJin = new JzytJin();
                authKey = jzytJin.getValueData(authKey);
                String decrypted = DecryptUtils.decrypt(scanData.getString("info"), authKey);

                // The payload is sorted by substring. qrCodeLinkUrl is checked first, so a payload
                // that matches both kinds goes to handleQrLink. Otherwise vh, vp, un and us must
                // all appear anywhere in the text, including inside values.
                if (decrypted.contains("qrCodeLinkUrl")) {
                    handleQrLink(decrypted);
                } else if (decrypted.contains("vh") && decrypted.contains("vp")
                        && decrypted.contains("un") && decrypted.contains("us")) {
                    // Logs out of the current VPN before the stored user VPN info is replaced.
                    vpnHelper.logout();
                    UserVpnInfoBean userVpnInfoBean = gson.fromJson(decrypted, UserVpnInfoBean.class);
                    if (userVpnInfoBean != null) {
                        EnterpriseConfig.saveUserVpnInfo(LoginVPNActivity.this, userVpnInfoBean);
                        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.vpn_save_success);
                    } else {
                        ToastUtils.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_exception_3));
                    }
                } else {
                    ToastUtils.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_exception_3));
                }
            } catch (Exception ex) {
                ToastUtils.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_exception_3));
            }
        }
    }

    // 处理qr json
    private void handleQrLink(String qrJson) throws JSONException {
        // Any connected VPN is shut down first. The enabledVPN flag then picks the path: either
        // the VPN login helper handles the payload and this screen closes, or the stored VPN flag,
        // user info and scan result are cleared before company info is fetched from the link.
        CompanyBindHandler bindHandler = new CompanyBindHandler(LoginVPNActivity.this, LoginVPNActivity.this);
        VpnLoginHelper vpnLoginHelper = new VpnLoginHelper(this,LoginVPNActivity.this);

        JSONObject jsonObject = new JSONObject(qrJson);
        String url = jsonObject.getString("qrCodeLinkUrl");
        if (ApiRequestBuilder.isVpnConnected()) {     // 如果我们链接了vpn
            ApiRequestBuilder.logoutVpn();      // 就把vpn关掉
        }
        // The contains check keeps getBoolean from throwing when the key is absent; a payload
        // without enabledVPN takes the clearing path.
        if (qrJson.contains("enabledVPN") && jsonObject.getBoolean("enabledVPN")) {
            vpnLoginHelper.dispatchVpnResult(qrJson,jsonObject,"LoginVPNActivity=======");
            finish();
        } else {
            SpUtils.saveBoolean(this, "is_geer_vpn", false);
            EnterpriseConfig.clearUserVpnInfo(LoginVPNActivity.this);
            VpnManager.clearScanResult(this);
            bindHandler.fetchCompanyInfo(url, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String appKey = AppPreferences.getScanAppKey(this);
        String appSecret = AppPreferences.getScanAppSecret(this);
        // The user counts as never bound only when both the key and the secret are empty; then all
        // activities are closed and the bind screen opens. If either value is set, this screen
        // just closes.
        if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret)) {  // 没有绑定过
            MelteRaApplication.getInstance().finishAllActivities();  // 关闭其他页面
            Intent intent = new Intent();  // 进入绑定界面
            intent.setClass(LoginVPNActivity.this, BindDeviceActivity.class);
            startActivity(intent);
            finish();
        } else {  // 如果绑定过，就返回上级页面
            finish();
        }
    }
}
