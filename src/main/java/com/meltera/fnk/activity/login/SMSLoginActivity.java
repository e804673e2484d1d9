/*
 * Runs a login screen where the user enters a phone number and an SMS code, for the enterprise
 * saved by an earlier QR scan. onCreate binds the views, registers one receiver under five local
 * broadcast actions, fills in the stored username and shows the scanned company's logo and name.
 * It starts location once the phone-state and coarse-location permissions are held. Requesting a
 * code posts a Volley request whose listener starts a 60-second countdown on the code button.
 * Logging in posts a second request whose listener, when the returned user id matches the stored
 * one, calls onLoginSuccess to persist the session and open the main screen. The rebind button
 * starts a QR scan whose result onActivityResult routes to a VPN, certificate-VPN or
 * company-binding flow.
 */
package com.meltera.fnk.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.CertVpnInfoBean;
import com.meltera.fnk.domain.GetVerifyCodeBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.fragments.IDPAppAuthenticationFragment;
import com.meltera.fnk.net.MyVolleyError;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.service.LocationService;
import com.meltera.fnk.utils.JzytJin;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.ApiRequest;
import unnamed.ApiRequestBuilder;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.CommonDialog;
import unnamed.CompanyBindHandler;
import unnamed.ConfirmCallback;
import unnamed.DecryptUtils;
import unnamed.DeviceInfo;
import unnamed.EnterpriseConfig;
import unnamed.HttpUrlPrefs;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.LoginPrefs;
import unnamed.NetworkChecker;
import unnamed.OneButtonDialog;
import unnamed.ProgressView;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.ActivationReporter;
import unnamed.ToastUtil;
import unnamed.ToastUtils;
import unnamed.VpnLoginHelper;

/**
 * Implements ProgressView through showLoading and hideLoading, and passes itself as both
 * constructor arguments to the VPN and company-bind helpers. EasyPermissions reports a grant or a
 * denial back through the two PermissionCallbacks methods below.
 */
public class SMSLoginActivity extends BaseLoadNoRevealActivity implements ProgressView,
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    @Bind(R.id.sms_login_iv_logo)
    ImageView smsLoginIvLogo;
    @Bind(R.id.sms_tv_company_name)
    TextView smsTvCompanyName;
    @Bind(R.id.sms_login_account)
    EditText smsLoginAccount;
    @Bind(R.id.sms_login_et_code_verify)
    EditText smsLoginEtCodeVerify;
    @Bind(R.id.sms_login_tv_get_verify_code)
    TextView smsLoginTvGetVerifyCode;
    @Bind(R.id.sms_login_tv_account_psw_login)
    Button smsLoginTvAccountPswLogin;
    @Bind(R.id.sms_login_tv_re_bind)
    TextView smsLoginTvReBind;
    @Bind(R.id.tv_change_gesture)
    TextView tvChangeGesture;
    @Bind(R.id.tv_bottom_company)
    TextView tvBottomCompany;
    /**
     * The only busy indicator on this screen. Setting a ViewStub to VISIBLE for the first time
     * inflates its layout; later calls only toggle the visibility.
     */
    @Bind(R.id.vs_loading)
    ViewStub vsLoading;
    private static final int[] retryCounter = new int[]{0};
    /**
     * Static, so its value is shared by every instance of this screen. The receiver clears it when
     * a hand_success_action broadcast arrives while it is set.
     */
    public static boolean loginFlag;
    private TelephonyManager telephonyManager;
    /**
     * Read from the SIM each time a code is requested. If it is empty or cannot be read, the
     * request is refused with the no-mobile-data toast.
     */
    private String subscriberId;
    private LocationService locationService;
    /**
     * One receiver instance is registered for all five actions, so a single unregister in
     * onDestroy removes it from every filter.
     */
    OtherDeviceLoginReceiver otherDeviceReceiver = new OtherDeviceLoginReceiver(this);
    /**
     * Seconds left before the code button becomes clickable again. It is set to 60 on a successful
     * code request, set to 0 on any server error code, and lowered by one on each countdown tick.
     */
    int countdownSeconds;
    /**
     * One Runnable object that is reposted to the button every second; every tick reads and writes
     * the same countdownSeconds.
     */
    Runnable countdownTask = new VerifyCodeCountdown(this);
    /**
     * Taken from the formGestureLogin extra. 1 shows the link back to gesture login, and 0 (the
     * default when the extra is absent) hides it. Any other value leaves that view as the layout
     * set it.
     */
    private int gestureLoginMode;
    /**
     * The last trimmed inputs. onClick and the receiver write them before each request, so they
     * hold what was actually sent.
     */
    String account;
    String verifyCode;
    /**
     * Dismissed by the receiver when an other-device login broadcast is accepted or rejected.
     */
    OneButtonDialog progressDialog;
    /**
     * Created lazily on the first successful login and reused after that.
     */
    private UserLoginAndLockManager userLoginManager = null;
    /**
     * Kept so showCodeSentDialog builds no second dialog while one is showing, and so the confirm
     * callback can dismiss it.
     */
    CommonDialog commonDialog;

    /**
     * onCreate calls setContentView with activity_sms_login itself; this method returns 0 instead
     * of a layout id.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sms_login);
        // Must run after setContentView. Until it runs, every @Bind field above is null, and the
        // helpers below that touch views would fail.
        ButterKnife.bind(this);
        // Clears the logged-in flag while this screen is open; only onLoginSuccess sets it back to
        // true.
        LoginPrefs.setLogin(this, false);
        this.telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        this.gestureLoginMode = this.getIntent().getIntExtra("formGestureLogin", 0);
        this.registerReceivers();
        this.fillAccountName();
        this.showCompanyInfo();
        // Below API 23, permissions are granted at install time, so location starts immediately.
        // From API 23 on, location waits for the runtime grant.
        if(Build.VERSION.SDK_INT >= 23) {
            this.requestPermissions();
        } else {
            this.startLocation();
        }

    }

    /**
     * LocalBroadcastManager delivers only intents sent inside this app. Each of the five actions
     * reaches the same onReceive, which dispatches on the action string.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).registerReceiver(this.otherDeviceReceiver, new IntentFilter("other_device_login_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).registerReceiver(this.otherDeviceReceiver, new IntentFilter("hand_success_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).registerReceiver(this.otherDeviceReceiver, new IntentFilter("other_device_login_REJECT"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).registerReceiver(this.otherDeviceReceiver, new IntentFilter("finger_print_success_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).registerReceiver(this.otherDeviceReceiver, new IntentFilter("demo_hand_success_action"));
    }

    private void showCompanyInfo() {
        ScanData scanData = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
        // NO_CACHE skips the disk cache on fetch, so a logo replaced at the same URL is shown. The
        // bundled companylogo is used both while loading and when loading fails.
        Picasso.with(this).load(scanData.logoUrl).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.companylogo).error(R.drawable.companylogo).into(this.smsLoginIvLogo);
        this.smsTvCompanyName.setText(scanData.enterpriseFullName);
        // The footer becomes app_version text, a "V", then the version name, then on a new line
        // the company name set between dashes, such as "- Name -".
        String version = this.getString(R.string.app_version) + "V" + SessionCleaner.getVersionName(this);
        this.tvBottomCompany.setText(version + "\n- " + scanData.enterpriseFullName + " -");
    }

    @AfterPermissionGranted(124)
    public void requestPermissions() {
        String[] perms = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};
        if(EasyPermissions.hasPermissions(this, perms)) {
            this.startLocation();
        } else {
            // EasyPermissions shows the permission_dialog1 rationale and asks the system for both
            // permissions under request code 124.
            EasyPermissions.requestPermissions(this, this.getString(R.string.permission_dialog1), 124, perms);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        this.startLocation();
    }

    /**
     * Only a toast is shown: location is not started, and a later code request may find no
     * subscriber id.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.showToastRes(this, R.string.permission_deny_msg);
    }

    /**
     * Uses the application-wide LocationService and the application's shared listener, so location
     * results are delivered to application state, not to this activity. onPause and onLoginSuccess
     * stop the service.
     */
    private void startLocation() {
        this.locationService = ((MelteRaApplication)this.getApplicationContext()).locationService;
        this.locationService.registerListener(MelteRaApplication.locationListener);
        this.locationService.setLocationOption(this.locationService.getDefaultOption());
        this.locationService.start();
    }

    /**
     * Fills in the username only after an explicit logout; otherwise the field keeps whatever it
     * already holds.
     */
    private void fillAccountName() {
        IDPUser user = IDPUser.getIDPUser(MelteRaApplication.getAppContext());
        String userName = user.username;
        if(LoginPrefs.isLogout(this)) {
            if(TextUtils.isEmpty(userName)) {
                this.smsLoginAccount.setText("");
            } else {
                this.smsLoginAccount.setText(userName);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push is stopped while this screen is in front. onLoginSuccess resumes it, and both
        // network actions resume it when no device id exists yet.
        JPushInterface.stopPush(this);
        // Gesture_Login_SMS is reset to false on every resume, including the first one after
        // onCreate.
        SpUtils.saveBoolean(this, "Gesture_Login_SMS", false);
        switch(this.gestureLoginMode) {
            case 0:
                this.tvChangeGesture.setVisibility(View.GONE);
                break;
            case 1:
                this.tvChangeGesture.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when location was never started, for example when the permissions were denied.
        if(this.locationService != null) {
            this.locationService.stop();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no broadcast reaches onReceive once the
        // activity is torn down.
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).unregisterReceiver(this.otherDeviceReceiver);
        super.onDestroy();
    }

    @OnClick({R.id.sms_login_tv_account_psw_login, R.id.sms_login_tv_get_verify_code, R.id.sms_login_tv_re_bind, R.id.tv_change_gesture})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.sms_login_tv_account_psw_login:
                this.account = this.smsLoginAccount.getText().toString().trim();
                this.verifyCode = this.smsLoginEtCodeVerify.getText().toString().trim();
                if (TextUtils.isEmpty(this.account)) {
                    ToastUtils.showLongToast(this, this.getResources().getString(R.string.input_phone_num));
                } else if (!TextUtils.isEmpty(this.verifyCode) && this.verifyCode.length() == 6) {
                    this.loginWithAccountAndCode(this.account, this.verifyCode);
                } else {
                    ToastUtils.showLongToast(this, this.getResources().getString(R.string.code_six_digits));
                }
                break;
            case R.id.sms_login_tv_get_verify_code:
                this.account = this.smsLoginAccount.getText().toString().trim();
                if (TextUtils.isEmpty(this.account)) {
                    ToastUtils.showLongToast(this, this.getResources().getString(R.string.input_phone_num));
                    return;
                }

                // getSubscriberId throws a SecurityException without READ_PHONE_STATE. The
                // exception is caught and subscriberId keeps its previous value, which is null on
                // a first attempt, so the check below then blocks the request.
                try {
                    this.subscriberId = this.telephonyManager.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(this.subscriberId)) {
                    ToastUtils.showToastRes(this, R.string.no_mobile_data);
                    return;
                }

                this.requestVerifyCode(this.account);
                break;
            case R.id.sms_login_tv_re_bind:
                this.startScanner();
                break;
            case R.id.tv_change_gesture: // back to the gesture login this screen was opened from
                this.finish();
        }

    }

    /**
     * Opens the scanner only when a network is available. Request code 273 is what
     * onActivityResult matches, and certificate_of_failure is stored as true once the scanner has
     * been launched.
     */
    private void startScanner() {
        if(NetworkChecker.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("title", this.getString(R.string.scan_qr_code));
            intent.putExtra("scan_type", 2);
            this.startActivityForResult(intent, 273);
            SpUtils.saveBoolean(this, "certificate_of_failure", true);
        } else {
            ToastUtils.showToastRes(this, R.string.net_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && resultCode == Activity.RESULT_OK && requestCode == 273) {
            String result = data.getStringExtra("RESULT_SCAN");

            try {
                JSONObject authInfo = new JSONObject(result);
                String authKey = authInfo.getString("authKey");
                // An authKey of exactly 8 characters is first passed through getValueData; a key
                // of any other length is used as it is.
                if(authKey.length() == 8) {
                    authKey = new JzytJin().getValueData(authKey);
                }

                result = DecryptUtils.decrypt(authInfo.getString("info"), authKey);
                JSONObject obj = new JSONObject(result);
                // Logs only the length of the decrypted text, not its content.
                AppLogger.error("SPGScan", "decrypt===" + result.length());
                // The tests run left to right and stop at the first false one, so obj.getBoolean
                // runs only when both keys appear in the text and SPG_Cert_Status is true. A
                // non-boolean enabledVPN throws JSONException and leads to qr_invalid.
                if(result.contains("qrCodeLinkUrl") && result.contains("enabledVPN") && SpUtils.getBoolean(this, "SPG_Cert_Status") && obj.getBoolean("enabledVPN")) {
                    JSONObject authObj = new JSONObject(result);
                    authObj.getString("qrCodeLinkUrl");
                    // Stored scan data is cleared before the helper takes over, so the old
                    // enterprise is not mixed with the new payload.
                    AppPreferences.clearScanData(this);
                    VpnLoginHelper vpnHelper = new VpnLoginHelper(this, this);

                    // Any existing VPN session is closed first. Failures here are printed and
                    // skipped, so the new payload is still dispatched below.
                    try {
                        if(vpnHelper != null) {
                            vpnHelper.logoutGarsadexVpn();
                        }

                        if(ApiRequestBuilder.isVpnConnected()) {
                            ApiRequestBuilder.logoutVpn();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The helper receives the raw text, the parsed object and this screen's name;
                    // this activity then finishes.
                    vpnHelper.dispatchVpnResult(result, authObj, "SMSLoginActivity");
                    this.finish();
                } else if(result.contains("ru") && result.contains("lt") && result.contains("un") && result.contains("us")) {
                    // certificate VPN payload
                    CertVpnInfoBean certVpnInfoBean = JsonParser.fromJson(result, CertVpnInfoBean.class);
                    // fromJson returning null is treated like an unreadable code.
                    if(certVpnInfoBean == null) {
                        ToastUtils.showToastRes(this, R.string.qr_invalid);
                        return;
                    }

                    // The loading stub is shown before the certificate login starts; this method
                    // does not hide it again.
                    this.showLoading();
                    VpnLoginHelper vpnHelper = new VpnLoginHelper(this, this);
                    vpnHelper.startCertLogin(certVpnInfoBean);
                } else if(!result.contains("enabledVPN")) {
                    this.loginWithQrCode(result);
                } else if(!result.contains("enabledVPN") && obj.getBoolean("enabledVPN")) {
                    ToastUtils.showToastRes(this, R.string.qr_invalid);
                } else {
                    // Payloads that contain enabledVPN but fail the VPN test also bind the
                    // company, for example enabledVPN false, or SPG_Cert_Status not stored as
                    // true.
                    this.loginWithQrCode(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToastRes(this, R.string.qr_invalid);
            }
        }
    }

    /**
     * Clears the stored VPN login type and the user's VPN info before fetching company info from
     * qrCodeLinkUrl. Any exception, including a missing key, shows qr_invalid.
     */
    private void loginWithQrCode(String result) {
        try {
            JSONObject authObj = new JSONObject(result);
            String redirectUrl = authObj.getString("qrCodeLinkUrl");
            EnterpriseConfig.saveVpnLoginType(this, "");
            EnterpriseConfig.clearUserVpnInfo(this);
            CompanyBindHandler bind = new CompanyBindHandler(this, this);
            bind.fetchCompanyInfo(redirectUrl, Boolean.valueOf(true));
        } catch (Exception e) {
            ToastUtils.showToastRes(this, R.string.qr_invalid);
        }

    }

    /**
     * Needs a push device id. Without one, push is resumed and the user is asked to try again, and
     * no request is sent.
     */
    private void requestVerifyCode(final String account) {
        if(TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.start_push_server);
        } else {
            // ServerConfig builds its URLs from a static base, so the base is refreshed from
            // preferences before the URL is built.
            ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()));
            this.startLoading();
            RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getAppContext());
            ScanData scanData = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
            String enterpriseId = scanData.enterpriseId;
            String url = ServerConfig.buildVerifyCodeUrl();
            AppLogger.info("NetService.LOGIN_URL", "--" + url);
            ApiRequest getVerifyCodeRequest = new ApiRequest(url, GetVerifyCodeBean.class, ServerConfig.buildVerifyCodeParams(account, enterpriseId), new VerifyCodeResponseListener(this), new VerifyCodeErrorListener(this));
            // Volley's DefaultRetryPolicy with a 30-second timeout, 0 retries and backoff 0 makes
            // a single attempt, so a timed-out request is not sent a second time.
            getVerifyCodeRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
            // The tag from getRequestTag groups this request with the login request, so Volley's
            // cancelAll on that tag affects both.
            getVerifyCodeRequest.setTag(this.getRequestTag());
            requestQueue.add(getVerifyCodeRequest);
        }
    }

    /**
     * Returns early while the activity is finishing or while an earlier dialog is still showing.
     * The phone number is masked by maskSensitiveText before it is formatted into code_sent_to.
     */
    final void showCodeSentDialog(String maskedPhone) {
        if(!this.isFinishing()) {
            if(this.commonDialog == null || !this.commonDialog.isDialogShowing()) {
                Context context = MelteRaApplication.getAppContext();
                String content = String.format(context.getString(R.string.code_sent_to), new Object[]{SessionCleaner.maskSensitiveText(maskedPhone)});
                this.commonDialog = new CommonDialog(this, (String)null, content, this.getString(R.string.cancel), this.getString(R.string.confirm), new CodeSentDialogCallback(this));
            }
        }
    }

    /**
     * Shared by both error listeners. A message containing JSONException gets the parse-error
     * toast, any other non-empty message goes to MyVolleyError.toast, and an empty message shows
     * nothing. The loading stub is hidden in every case.
     */
    void handleLoginError(VolleyError volleyError) {
        if(!TextUtils.isEmpty(volleyError.getMessage())) {
            if(volleyError.getMessage().contains("JSONException")) {
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.response_parse_error);
            } else {
                MyVolleyError.toast(volleyError);
            }
        }

        this.resetLoadingState();
    }

    /**
     * The checks run in order and each failure stops with its own toast: scanned app key and
     * secret present, then host URL set, then push device id present. Only then is the login
     * request posted, with the same single-attempt policy as the code request.
     */
    void loginWithAccountAndCode(final String userName, final String authCode) {
        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()));
        // Demo mode is switched off both in preferences and in ServerConfig, so the request goes
        // to the real server.
        SpUtils.saveBoolean(MelteRaApplication.getAppContext(), "DemoLogin", false);
        ServerConfig.setDemoMode(MelteRaApplication.getAppContext(), false);
        if(!TextUtils.isEmpty(AppPreferences.getScanAppKey(MelteRaApplication.getAppContext())) && !TextUtils.isEmpty(AppPreferences.getScanAppSecret(MelteRaApplication.getAppContext()))) {
            if(TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()))) {
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.input_host);
            } else if(TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
                JPushInterface.resumePush(MelteRaApplication.getAppContext());
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.start_push_server);
            } else {
                this.startLoading();
                RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getAppContext());
                ScanData scanData = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
                String enterpriseId = scanData.enterpriseId;
                AppLogger.info("NetService.LOGIN_URL", "--" + ServerConfig.loginUrl);
                String url = ServerConfig.getLoginUrl();
                ApiRequest request = new ApiRequest(url, LoginResponse.class, ServerConfig.buildLoginParams(userName, authCode, enterpriseId), new LoginResponseListener(this), new LoginErrorListener(this));
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
                request.setTag(this.getRequestTag());
                requestQueue.add(request);
            }
        } else {
            ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.scan_company_first);
        }

    }

    protected String getRequestTag() {
        return SMSLoginActivity.class.getName();
    }

    /**
     * Runs only after LoginResponseListener has checked the token and the user id. The user,
     * token, admin flag and secret are saved first, the loading stub is hidden, and only then does
     * it open the main screen and finish this one.
     */
    final void onLoginSuccess(String newSecretKeyString, IDPUser idpUser, AccessTokenDto accessTokenDto, boolean isAdmin) {
        if(this.locationService != null) {
            this.locationService.stop();
        }

        if(this.userLoginManager == null) {
            this.userLoginManager = new UserLoginAndLockManager(MelteRaApplication.getAppContext());
        }

        LoginPrefs.setLogin(MelteRaApplication.getAppContext(), true);
        SpUtils.saveBoolean(MelteRaApplication.getAppContext(), "islogin_status", true);
        if(JPushInterface.isPushStopped(MelteRaApplication.getAppContext())) {
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
        }

        IDPUser.storeIDPUserInfo(MelteRaApplication.getAppContext(), idpUser);
        IDPUser.storeBindUsername(MelteRaApplication.getAppContext(), idpUser.userId);
        // The bind username was set to this userId just above, so this holds whenever userId is
        // non-empty, and saveFiveGesture is then called with 0 for that account.
        if(!TextUtils.isEmpty(idpUser.userId) && idpUser.userId.equals(IDPUser.getBindUsername(MelteRaApplication.getAppContext()))) {
            this.userLoginManager.saveFiveGesture(IDPUser.getBindUsername(MelteRaApplication.getAppContext()), 0);
        }

        ScanData scanData = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
        ActivationReporter.reportActivation(MelteRaApplication.getAppContext(), scanData.enterpriseFullName, idpUser.username, "LOGIN");
        // token_time records the current epoch milliseconds at the moment the token is stored.
        SpUtils.saveLong(this, "token_time", System.currentTimeMillis());
        AccessTokenDto.storeAccessTokenDtoInfo(MelteRaApplication.getAppContext(), accessTokenDto);
        LoginResponse.storeIsAdmin(MelteRaApplication.getAppContext(), isAdmin);
        LoginResponse.storeNewSecret(MelteRaApplication.getAppContext(), newSecretKeyString);
        // Refreshes through the live fragment instance when one exists; otherwise it calls
        // refreshRemote on a new fragment that is not attached to any activity.
        if(IDPAppAuthenticationFragment.instance != null) {
            IDPAppAuthenticationFragment.instance.refreshRemote();
        } else {
            IDPAppAuthenticationFragment authenticationFragment = new IDPAppAuthenticationFragment();
            authenticationFragment.refreshRemote();
        }

        this.resetLoadingState();
        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.login_success);
        IDPMainActivity.startWithGesture(this, false);
        this.finish();
    }

    @Override
    public void showLoading() {
        if(this.vsLoading != null) {
            this.vsLoading.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideLoading() {
        if(this.vsLoading != null) {
            this.vsLoading.setVisibility(View.GONE);
        }

    }

    // the listener classes of this screen call the busy state by these names
    final void startLoading() {
        this.showLoading();
    }

    final void resetLoadingState() {
        this.hideLoading();
    }

    /**
     * A static nested class holding an explicit reference to the activity. Every action first
     * requires a stored host URL; after that, other_device_login_action retries the login,
     * hand_success_action clears loginFlag only when it is set, and other_device_login_REJECT
     * dismisses the dialog.
     */
    public static class OtherDeviceLoginReceiver
      extends BroadcastReceiver
    {
      final SMSLoginActivity activity;
  
      public OtherDeviceLoginReceiver(SMSLoginActivity activity)
      {
        this.activity = activity;
      }
  
      @Override
      public void onReceive(Context context, Intent intent)
      {
        LogUtil.info("TAG", "intent.getAction()-->" + intent.getAction());
        // With no host URL, the toast is shown and the method returns, whatever the action was.
        if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext())))
        {
          ToastUtil.showToast(activity, activity.getResources().getString(R.string.input_host));
          LogUtil.info("httpUrl", "1111e");
          return;
        }
        if (intent.getAction().equals("other_device_login_action"))
        {
          if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
          }
          // Re-reads both fields so the retry uses the text currently on screen, not the values
          // from the earlier attempt.
          activity.account = activity.smsLoginAccount.getText().toString().trim();
          activity.verifyCode = activity.smsLoginEtCodeVerify.getText().toString().trim();
          activity.loginWithAccountAndCode(activity.account, activity.verifyCode);
          return;
        }
        if ((intent.getAction().equals("hand_success_action")) && (SMSLoginActivity.loginFlag))
        {
          SMSLoginActivity.loginFlag = false;
          return;
        }
        if (intent.getAction().equals("other_device_login_REJECT"))
        {
          activity.progressDialog.dismiss();
          return;
        }
        intent.getAction().equals("finger_print_success_action");
      }
    }

    /**
     * Hides the loading stub before reading errorNumber. 0 locks the button, sets 60 seconds,
     * starts the countdown and shows the code-sent dialog. 400, 431 and any other code set the
     * counter to 0 and show their own toast.
     */
    static class VerifyCodeResponseListener implements Listener<GetVerifyCodeBean> {
        final SMSLoginActivity activity;

        VerifyCodeResponseListener(SMSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(GetVerifyCodeBean response) {
            this.activity.resetLoadingState();
            switch(response.errorNumber) {
                case 0:
                    this.activity.smsLoginTvGetVerifyCode.setClickable(false);
                    this.activity.countdownSeconds = 60;
                    this.activity.smsLoginTvGetVerifyCode.setTextColor(this.activity.getResources().getColor(R.color.verify_code_enabled));
                    // post, not postDelayed, so the first tick runs at once and the button shows
                    // the count 60 immediately.
                    this.activity.smsLoginTvGetVerifyCode.post(this.activity.countdownTask);
                    this.activity.showCodeSentDialog(response.getPhoneNumber());
                    break;
                case 400:
                    // With the counter at 0, the next countdown tick, if one is pending, restores
                    // the button instead of counting down.
                    this.activity.countdownSeconds = 0;
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.request_params_error);
                    break;
                case 431:
                    this.activity.countdownSeconds = 0;
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.account_unavailable);
                    break;
                default:
                    this.activity.countdownSeconds = 0;
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
            }

        }
    }

    static class VerifyCodeErrorListener implements ErrorListener {
        final SMSLoginActivity activity;

        VerifyCodeErrorListener(SMSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.activity.handleLoginError(error);
        }
    }

    /**
     * Confirming only dismisses the dialog kept in commonDialog; cancelling does nothing.
     */
    static class CodeSentDialogCallback
      implements ConfirmCallback
    {
      final SMSLoginActivity activity;
  
      CodeSentDialogCallback(SMSLoginActivity activity)
      {
        this.activity = activity;
      }
  
      @Override
      public void onConfirm()
      {
        if (activity.commonDialog != null) {
          activity.commonDialog.dismiss();
        }
      }
  
      @Override
      public void onCancel() {}
    }

    /**
     * Traced from 60: the first run shows the count 60 and stores 59, and so on, until the run
     * that shows 1 stores 0. The next run, about 60 seconds after the first, restores the plain
     * label and makes the button clickable again.
     */
    static class VerifyCodeCountdown
      implements Runnable
    {
      final SMSLoginActivity activity;
  
      VerifyCodeCountdown(SMSLoginActivity activity)
      {
        this.activity = activity;
      }
  
      // Ticks once per second while the countdown runs, then re-enables the button
      @Override
      public void run()
      {
        if (activity.countdownSeconds > 0)
        {
          activity.smsLoginTvGetVerifyCode.setClickable(false);
          activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(R.color.verify_code_counting));
          activity.smsLoginTvGetVerifyCode.setText(activity.getString(R.string.get_verify_code) + "(" + activity.countdownSeconds + ")");
          activity.countdownSeconds -= 1;
          // Each run schedules the next one 1000 ms later on the button's handler, while the
          // counter is still above zero.
          activity.smsLoginTvGetVerifyCode.postDelayed(activity.countdownTask, 1000L);
          return;
        }
        activity.smsLoginTvGetVerifyCode.setTextColor(activity.getResources().getColor(R.color.verify_code_enabled));
        activity.smsLoginTvGetVerifyCode.setText(activity.getString(R.string.get_verify_code));
        activity.smsLoginTvGetVerifyCode.setClickable(true);
      }
    }

    /**
     * On errorNumber 0 it requires a token object, a non-null access token and a user id equal to
     * the stored one, and only then calls onLoginSuccess. 431, 439, 442 and 601 each have their
     * own toast, and every other code shows login_fail. Each path hides the loading stub.
     */
    static class LoginResponseListener
      implements Response.Listener<LoginResponse>
    {
      final SMSLoginActivity activity;
  
      LoginResponseListener(SMSLoginActivity activity)
      {
        this.activity = activity;
      }
  
      @Override
      public void onResponse(LoginResponse response)
      {
        switch (response.errorNumber)
        {
        case 0: 
          // The server time and the first-login flag are stored whenever serverTime is non-empty,
          // even if a check below then rejects the login.
          if (!TextUtils.isEmpty(response.serverTime))
          {
            AccessTokenDto.storeFirstLogin(MelteRaApplication.getAppContext(), true);
            AccessTokenDto.storeServerTime(MelteRaApplication.getAppContext(), response.serverTime);
          }
          if (response.accessTokenDto == null)
          {
            activity.resetLoadingState();
            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
            return;
          }
          if (response.accessTokenDto.accessToken == null)
          {
            activity.resetLoadingState();
            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
            return;
          }
          // The logged-in account must match the account of the installed certificate
          if (!IDPUser.getIDPUser(activity).userId.equals(response.userInfo.userId))
          {
            activity.resetLoadingState();
            ToastUtil.showToast(MelteRaApplication.getAppContext(), "登录账号与使用证书账号不一致");
            return;
          }
          activity.onLoginSuccess(response.secret, response.userInfo, response.accessTokenDto, response.isAdmin());
          return;
        case 431: 
          activity.resetLoadingState();
          ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.stopp);
          return;
        case 439: 
          activity.resetLoadingState();
          ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.verify_code_invalid);
          return;
        case 442: 
          activity.resetLoadingState();
          ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_refused);
          return;
        case 601: 
          activity.resetLoadingState();
          ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.device_not_bound);
          return;
        }
        activity.resetLoadingState();
        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.login_fail);
      }
    }

    /**
     * Network, timeout and parse failures of the login request go through the same
     * handleLoginError as failures of the code request.
     */
    static class LoginErrorListener
      implements Response.ErrorListener
    {
      final SMSLoginActivity activity;
  
      LoginErrorListener(SMSLoginActivity activity)
      {
        this.activity = activity;
      }
  
      @Override
      public void onErrorResponse(VolleyError error)
      {
        activity.handleLoginError(error);
      }
    }
}
