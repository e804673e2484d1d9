/*
 * Drives the login screen. It logs in with account and password through Volley, with an SMS code
 * through OkHttp, or without a password by signing a timestamped map with the stored certificate
 * and posting it to pki_login. When the scanned configuration enables a VPN, a button press first
 * stores its choice in pendingAction and brings the tunnel up, and onSuccess or
 * handleTunnelMessage replays that login. Local broadcasts, EventBus TagEvents and the fingerprint
 * handler re-enter demoLogin or loginWithCertificate after a second-factor step. onLoginSuccess
 * stores tokens and user data, may bind the device, and posts StatusCodeHolder results steered by
 * loginType and waitingForResult.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.face.FaceCameraActivity;
import com.meltera.fnk.activity.forgetpassword.SetNewPasswordActivity;
import com.meltera.fnk.activity.forgetpassword.VerifyAccountActivity;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.activity.voice.VoicePrintActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AccountAndIdToken;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.GetVerifyCodeBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.P12Bean;
import com.meltera.fnk.domain.P12LoginBean;
import com.meltera.fnk.domain.ParamsBean;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.net.response.PResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.service.LocationService;
import com.meltera.fnk.utils.JzytJin;
import com.brabevia.sdk.core.TunnelStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.PlatformHostnameVerifier;
import unnamed.TwoButtonDialog;
import unnamed.CommonDialog;
import unnamed.ErrorCodeHolder;
import unnamed.StatusCodeHolder;
import unnamed.TagEvent;
import unnamed.LoginPrefs;
import unnamed.FingerprintAuthCallback;
import unnamed.ToggleListener;
import unnamed.LoginFingerprintHandler;
import unnamed.UserComparator;
import unnamed.GarsadexVpnListener;
import unnamed.ProgressView;
import unnamed.VolleyJsonRequest;
import unnamed.ApiRequest;
import unnamed.ServerConfig;
import unnamed.RequestQueueFactory;
import unnamed.AuthInterceptor;
import unnamed.PasswordValidator;
import unnamed.DeviceInfo;
import unnamed.Md5Utils;
import unnamed.PfxFileUtils;
import unnamed.HttpUrlPrefs;
import unnamed.UuidGenerator;
import unnamed.AesUtils;
import unnamed.DecryptUtils;
import unnamed.AppLogger;
import unnamed.NetworkChecker;
import unnamed.P12Signer;
import unnamed.SpUtils;
import unnamed.AppPreferences;
import unnamed.ActivationReporter;
import unnamed.ToastUtils;
import unnamed.SessionCleaner;
import unnamed.VpnManager;
import unnamed.EnterpriseConfig;
import unnamed.VolleyRetryPolicy;
import unnamed.VpnLoginHelper;
import unnamed.ApiRequestBuilder;
import unnamed.LogoutListener;
import unnamed.TunnelStatusListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 用户登录UI, 用户可以
 * <ul>
 * <li>使用用户名密码登录</li>
 * <li>扫码绑定账号</li>
 * <li>演示账号登录</li>
 * </ul>
 */
public class LoginFragmentTwo extends BaseLoadingFragment implements GarsadexVpnListener, ProgressView, TunnelStatusListener, View.OnClickListener,
EasyPermissions.PermissionCallbacks{

    private static final String TAG = LoginFragmentTwo.class.getSimpleName();

    public static boolean loginFlag;
    public static boolean stateFlag;

    /**
     * Its text is set from an HTML string resource in createView. A click starts the demo login,
     * but only when the scanned configuration has the VPN disabled.
     */
    @Bind(R.id.tv_get_demo)
    TextView tvGetDemo;
    /**
     * A click starts QR scanning. On Android 6.0 and later it first passes the camera permission
     * check.
     */
    @Bind(R.id.tv_re_bind)
    TextView mReBind;
    /**
     * Filled by initCompanyInfo with the app version on one line and the scanned enterprise's full
     * name on the next.
     */
    @Bind(R.id.tv_bottom_company)
    TextView tvBottomCompany;
    // 公司名称
    @Bind(R.id.tv_company_name)
    TextView mTvCompanyName;
    // 点击叉叉按钮清空帐号信息
    @Bind(R.id.img_cancel_name)
    ImageView imgCancelName;
    // 点击叉叉按钮清空密码
    @Bind(R.id.img_cancel_psw)
    ImageView imgCancelPsw;
    // 帐号名输入框
    @Bind(R.id.et_account)
    EditText mEtAccount;
    // 密码输入框
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.layout_ll_account_psw)
    LinearLayout llAccountPsw;
    /**
     * Help entry. It opens VerifyAccountActivity directly, or first a two-button dialog when the
     * current user already has stored credentials.
     */
    @Bind(R.id.tv_questions)
    TextView tvQuestion;
    @Bind(R.id.img_gif)
    ImageView mGifImageView;
    @Bind(R.id.imageView)
    ImageView imageView;
    // 免密码登录
    @Bind(R.id.tv_no_psw_login)
    TextView tvNoPswLogin;
    /**
     * Shown instead of rl_pws when the allowed login type is USER_SMS. updateLoginView toggles the
     * pair on every onStart.
     */
    @Bind(R.id.layout_ll_sms)
    LinearLayout ll_sms;

    /**
     * The SMS code typed here is read by loginWithPasswordOrSms and, in SMS mode, by the
     * other-device broadcast receiver when it repeats the login.
     */
    @Bind(R.id.et_codeverify)
    EditText et_codeverify;
    /**
     * A click requests an SMS code for the account typed in mEtAccount, provided a SIM subscriber
     * id can be read.
     */
    @Bind(R.id.tv_getcode)
    TextView tv_getcode;

    @Bind(R.id.layout_rl_pws)
    RelativeLayout rl_pws;
    /**
     * Starts the account/password or SMS login with pendingAction 1. When the configured VPN is
     * not yet connected, it brings the VPN up first.
     */
    @Bind(R.id.but_account_psw_login)
    Button butAccountPswLogin;

    // 弹出确认窗
    TwoButtonDialog confirmDialog;

    /**
     * Assigned by showFingerprintDialog. Other classes reach it through getDialog, and a failed
     * pki_login resets it to null.
     */
    private AlertDialog dialog; // 指纹验证
    // 指纹管理对象
    private FingerprintManager fingerprintManager;
    /**
     * Recreated on every showFingerprintDialog call, each time wrapping the same authCallback.
     */
    private FingerprintAuthCallback fingerprintCallback;
    /**
     * Created lazily and reused across fingerprint prompts. onDestroy cancels it and drops the
     * reference.
     */
    CancellationSignal cancellationSignal;
    static final int[] zeroIntArray = new int[]{0};
    /**
     * Replaced with a new OtpProvider on every onResume.
     */
    private OtpProvider otpProvider;

    /**
     * 登录类型，由 loginWithType 设置
     */
    private int loginType = 0;
    /**
     * VPN 启动后待恢复的登录动作：1 账号密码登录，2 免密登录
     */
    private int pendingAction = 0;
    // 演示模式
    public static boolean isDemoLogin;


    /**
     * 请求拍照权限
     */
    private final int cameraRequestCode = 123;
    /**
     * 当前实例
     */
    public static LoginFragmentTwo instance;
    /**
     * The default EventBus. It is registered in createView, or lazily in onLoginSuccess, so
     * onEventMainThread gets TagEvents; it also posts the StatusCodeHolder results.
     */
    private EventBus eventBus;
    // Garsadex VPN
    private LogoutListener garsadexVpn;
    /**
     * Built once together with dialogView in showLoginOptionDialog and shown again on later calls.
     */
    AlertDialog verifyDialog;
    /**
     * dialogBuilder, dialogView and the button, layout and text fields below are all filled on the
     * first showLoginOptionDialog call. dialogView == null is the test for that first run.
     */
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private Button vpnLogoutButton;
    private Button vpnLoginButton;
    private Button otpLoginButton;
    private LinearLayout loginLayout;
    private LinearLayout progressLayout;
    private TextView dialogMessageView;
    // 是否为账号密码（短信）登录
    boolean isAccountLogin;
    /**
     * Set to 0 whenever a login response is handled as a success or as a password-reset request.
     */
    int modifyPwdState;

    /**
     * 免密登录
     */

    private TelephonyManager telephonyManager;
    /**
     * Holds the last SIM subscriber id read from TelephonyManager. The SMS-code, certificate-login
     * and device-bind paths treat an empty value as "no usable SIM" and stop.
     */
    private String subscriberId;

    /**
     * Taken from the application object in startLocation. It stays null until location starts,
     * which is why onPause, onDestroy and onLoginSuccess check it before calling stop.
     */
    private LocationService locationService;

    /**
     * Also used as the Volley tag for the password-login, SMS-code and SMS-login requests.
     */
    @Override
    public String getTagName() {
        return LoginFragmentTwo.class.getName();
    }

    /**
     * 按指定类型登录
     */
    public void loginWithType(String username, String password, int type) {
        // Set before the type check, so even type 3 leaves a pending result. A later success, for
        // example through pki_login, then posts StatusCodeHolder(5) once.
        this.waitingForResult = true;
        // loginType is read later. Type 2 keeps the loading view hidden during password login and
        // on success. Type 3 suppresses the pki_login failure toast.
        this.loginType = type;
        if (type == 3) { // 类型 3 不进行登录
            return;
        }
        // Type 1 wipes all stored login and lock data before logging in again. The null check
        // covers a call made before createView has created lockManager.
        if (type == 1 && lockManager != null) {
            // delete all login data
            AppLogger.info(TAG, "delAllUserData");
            lockManager.clearAll();
        }
        this.loginByPassword(username, password);
    }


    /**
     * 恢复登录功能
     */
    @Override
    public void onSuccess() {
        // Called once the VPN is up. It hides the loading view and replays the login chosen by the
        // last button press; with pendingAction still 0, nothing else runs.
        hideAll();
        switch (pendingAction) {
            case 1:
                loginWithPasswordOrSms();
                break;
            case 2:
                loginWithSavedAccount();
                break;
        }
    }

    /**
     * 启动VPN登录错误
     */
    @Override
    public void onResult(int errorCode) {
        // Only codes 0 and 1 are handled. Both hide the loading view, and 1 also shows a VPN
        // network-error toast. Any other code leaves the view unchanged.
        switch (errorCode) {
            case 0:
                hideAll();
                break;
            case 1:
                hideAll();
                ToastUtils.showLongToastRes(getActivity(), R.string.network_error_vpn);
                break;
        }
    }

    /**
     * 隧道状态回调
     */
    @Override
    public void onStatus(final TunnelStatus.EVENT_STATUS event_status, final String s) {
        Log.d(TAG, "event_status-=>" + event_status.toString() + "++s-" + s);
        // Tunnel events are handled on the UI thread. They are dropped while the fragment has no
        // activity or the activity is finishing, because the toasts and views need a live
        // activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Init_Fail shows the tunnel's message as a toast and ends loading. Every other
                // event goes to handleTunnelMessage, which looks for the proxy-started text.
                if (event_status == TunnelStatus.EVENT_STATUS.Init_Fail) {
                    ToastUtils.showToast(getActivity(), s);
                    hideAll();
                } else {
                    //双隧道登录
                    handleTunnelMessage(s);
                }

            }

        });
    }

    // 处理隧道状态
    private void handleTunnelMessage(String status) {
        // Detection is a substring match on the tunnel's status message. Only that message resumes
        // the pending login, using the same pendingAction switch as onSuccess.
        if (status.contains("代理服务启动成功")) {
            // 启动成功，然后恢复登录动作
            switch (pendingAction) {
                case 1:
                    loginWithPasswordOrSms();
                    break;
                case 2:
                    loginWithSavedAccount();
                    break;
            }
        }
    }


    /**
     * Creates the fragment with a ToggleListener. onLoginSuccess calls it with false and then
     * clears it; when it is null, a type-2 success opens IDPMainActivity instead.
     */
    public static LoginFragmentTwo newInstance(ToggleListener loginListener) {

        LoginFragmentTwo fragment = new LoginFragmentTwo();
        fragment.loginCallback = loginListener;
        return fragment;
    }


    /**
     * Lock type of the user being logged in, looked up before the second-factor dispatch. Other
     * classes read and replace it through getUserState and setUserState.
     */
    private UserState userState = null;
    /**
     * Created in createView. Later paths recreate it from the application context when it is still
     * null.
     */
    private UserLoginAndLockManager lockManager = null;// 帐号密码管理类，用于检查是否需要提示使用帐号密码登录。


    /**
     * One receiver instance is registered for five local broadcast actions. It stays registered
     * from onCreate until onDestroy, so broadcasts are handled even while the view is torn down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册本地接收广播
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).registerReceiver(otherDeviceReceiver,
                new IntentFilter("other_device_login_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).registerReceiver(otherDeviceReceiver,
                new IntentFilter("hand_success_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).registerReceiver(otherDeviceReceiver,
                new IntentFilter("other_device_login_REJECT"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).registerReceiver(otherDeviceReceiver,
                new IntentFilter("finger_print_success_action"));
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).registerReceiver(otherDeviceReceiver,
                new IntentFilter("demo_hand_success_action"));
    }

    /**
     * Inflates and binds the views, fills the account field, creates lockManager and publishes
     * this fragment as the static instance. It then wires listeners and starts location, or the
     * permission request on Android 6.0 and later.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        ButterKnife.bind(this, view);
        // Runs right after ButterKnife.bind because it writes into mEtAccount. It only fills the
        // field after a logout.
        fillUsername();

        lockManager = new UserLoginAndLockManager(getActivity());
        // The static instance is overwritten each time a view is created here.
        instance = this;

        // 初始化公司信息
        initCompanyInfo();
        tvGetDemo.setText(Html.fromHtml(getString(R.string.view_demo_desc)));

        eventBus = EventBus.getDefault();
        // EventBus throws when the same subscriber registers twice, which would happen when the
        // view is recreated while the fragment lives on.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        mReBind.setOnClickListener(this);
        tvGetDemo.setOnClickListener(this);
        tvNoPswLogin.setOnClickListener(this);

        butAccountPswLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        imgCancelName.setOnClickListener(this);
        imgCancelPsw.setOnClickListener(this);

        tv_getcode.setOnClickListener(this);

        // A touch restores focusability and requests focus. Returning false lets the EditText
        // still handle the touch itself, for the cursor and keyboard.
        mEtAccount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtAccount.setFocusable(true);
                mEtAccount.setFocusableInTouchMode(true);
                mEtAccount.requestFocus();
                return false;
            }

        });

        // 动态显示 清除用户账号
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据账号是否为空，确定是否显示或隐藏 imgCancelName 叉叉按钮
                if (!TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    imgCancelName.setVisibility(View.VISIBLE);
                } else {
                    imgCancelName.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 动态显示 清除密码
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据密码是否为空，确定是否显示或隐藏 imgCancelPsw 叉叉按钮
                if (!TextUtils.isEmpty(mEtPassword.getText().toString())) {
                    imgCancelPsw.setVisibility(View.VISIBLE);
                } else {
                    imgCancelPsw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // FingerprintManager exists from API 23. On older versions the field stays null, and
        // showFingerprintDialog never calls authenticate there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = LoginPrefs.getFingerprintManager(MelteRaApplication.getContext());
        }

        // 6.0 必须手动授权。
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // From Android 6.0, location starts only once the phone-state and location permissions are
        // held, which hideViews checks and requests. Older versions grant them at install, so
        // location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hideViews();
        } else {
            startLocation();
        }
        // Login requests send the push id as the device id, so push is resumed when stopped and
        // also when no push id has been assigned yet.
        if (JPushInterface.isPushStopped(MelteRaApplication.getContext())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }

        return view;
    }


    /**
     * Code 124 makes EasyPermissions call this method again once both permissions are granted.
     * Without them it asks and returns; with them it starts location.
     */
    @AfterPermissionGranted(124)
    public void hideViews() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_dialog1),
                    124, perms);
            return;
        }
        startLocation();
    }

    private void startLocation() {
        // Reaches the application's shared locationService through MelteRaApplication, registers
        // the application's listener, applies the default option, then starts it.
        locationService = ((MelteRaApplication) getActivity().getApplicationContext()).locationService;
        locationService.registerListener(MelteRaApplication.mListener);
        locationService.setLocationOption(locationService.getDefaultOption());
        locationService.start();
    }

    /**
     * USER_SMS swaps the password row for the SMS-code row; any other value shows the password
     * row. It runs on every onStart, so a changed setting shows up when the screen returns.
     */
    private void updateLoginView() {
        String userSms = AppPreferences.getCanLoginType(MelteRaApplication.getContext());
        if (userSms.equals("USER_SMS")) {
            rl_pws.setVisibility(View.GONE);
            ll_sms.setVisibility(View.VISIBLE);
        } else {
            rl_pws.setVisibility(View.VISIBLE);
            ll_sms.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.showToastRes(getActivity(), R.string.permission_deny_msg);
    }

    /*
        初始化公司信息
     */
    private void initCompanyInfo() {
        // Reads the enterprise saved from the QR scan. Example: with version 2.1 and enterprise
        // name X, the bottom text is the app_version string plus V2.1, a line break, then "- X -".
        ScanData data = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext());
        mTvCompanyName.setText(data.enterpriseFullName);

        tvBottomCompany.setText(getString(R.string.app_version) + "V" + SessionCleaner.getVersionName((Context) getActivity()) + "\n" + "- " + data.enterpriseFullName + " -");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        /*
         * 确保推送服务是被打开的
         */
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateLoginView();
    }


    /**
     * Below API 23 the permission counts as granted and the scan starts. Otherwise a missing
     * CAMERA permission is requested with code 123, and onRequestPermissionsResult starts the scan
     * on grant.
     */
    @SuppressLint("WrongConstant")
    private void checkCameraPermission() {
        int hasCameraPermission = Build.VERSION.SDK_INT >= 23 ? getActivity().checkSelfPermission(Manifest.permission.CAMERA) : PackageManager.PERMISSION_GRANTED;
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // 请求CAMERA权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            // 直接启动扫码界面
            startQrScan();
        }
    }

    /**
     * Reads the SIM subscriber id into subscriberId. An exception shows the exception toast. An
     * empty id shows the rejection toast and returns false so the caller stops.
     */
    private boolean checkSimCard() {
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            ToastUtils.showToastRes(getActivity(), R.string.sim_getException);
        }
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtils.showToastRes(getActivity(), R.string.permission_reject);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 请求认证
     */
    @SuppressLint("WrongConstant")
    private void loginByLockType(final String username) {
        // READ_PHONE_STATE is needed for the SIM check. Without it, the request uses code 111, and
        // onRequestPermissionsResult repeats the dispatch below once access is granted.
        int hasPhoneStatePermission = Build.VERSION.SDK_INT >= 23 ? getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) : PackageManager.PERMISSION_GRANTED;
        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            // 请求READ_PHONE_STATE权限
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            return;
        } else {
            if (!checkSimCard()) {
                return;
            }
        }

        // A password-free login needs the stored account uuid, certificate data and certificate
        // password. If any one is empty, the user is told to sign in with a password first.
        AccountAndP12 p = lockManager.getAccountAndP12(username);
        if (TextUtils.isEmpty(p.getAccountUuid()) || TextUtils.isEmpty(p.getP12Data()) || TextUtils.isEmpty(p.getP12Pwd())) {
            ToastUtils.showLongToast(getActivity(), getString(R.string.next_sign_in));
            return;
        }
        userState = lockManager.getUserState(username);

        AppLogger.info(TAG, "name-->" + IDPUser.getIDPUser(MelteRaApplication.getContext()).username + ";;userState.getLockType()-->" + userState.getLockType());
        // The lock type picks the second factor: 1 opens the gesture screen, 2 the fingerprint
        // dialog, 3 the face camera keyed by the MD5 hex of the username, 4 the voiceprint keyed
        // by "jz" plus md5Middle16 of the username. Any other value goes straight to certificate
        // login.
        if (userState.getLockType() == 1) {
            LoginFragmentTwo.launch(getActivity());
        } else if (userState.getLockType() == 2) {
            showFingerprintDialog();
        } else if (userState.getLockType() == 3) {
            FaceCameraActivity.startForResultWithType(getActivity(), Md5Utils.md5HexFromChars(username), 1);
        } else if (userState.getLockType() == 4) {
            String md5Middle16 = Md5Utils.md5Middle16(username);
            String headComp = "jz";
            VoicePrintActivity.launchWithFromType(getActivity(), headComp + md5Middle16, 1);
        } else {
            //证书登录
            loginWithCertificate();
        }
    }

    /**
     * 启动扫码
     */
    final void startQrScan() {
        // Requires a network. isFirstScan(..., false) returning false sends the user to
        // BindDeviceActivity. Otherwise CaptureActivity starts on the activity with request code
        // 273, so the scan result arrives in the activity's onActivityResult, not in this
        // fragment.
        if (NetworkChecker.isConnected(getActivity())) {
            if (!AppPreferences.isFirstScan(getActivity(), false)) {
                // 如果是第一次扫码，绑定公司信息。
                AppLogger.info("TAG", "是第一次扫描");
                BindDeviceActivity.launch(getActivity());
            } else {
                AppLogger.info("TAG", "不是第一次扫描");
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("title", getString(R.string.device_activate));
                intent.putExtra("content", getResources().getString(R.string.code_des));
                intent.putExtra("scan_type", 5);
                getActivity().startActivityForResult(intent, 273);
            }
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.net_error);
        }
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 111 comes from loginByLockType. On a grant it repeats that dispatch, but looks
            // up the credentials by the stored user id and the lock state by the bound username.
            case 111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AccountAndP12 p = lockManager.getAccountAndP12(IDPUser.getIDPUser(getActivity()).userId);
                    if (!TextUtils.isEmpty(p.getAccountUuid()) && !TextUtils.isEmpty(p.getP12Data()) && !TextUtils.isEmpty(p.getP12Pwd())) {
                        userState = lockManager.getUserState(IDPUser.getBindUsername(getActivity()));
                        AppLogger.info(TAG, "userState.getLockType()-->" + userState.getLockType());
                        switch (userState.getLockType()) {
                            case 1:
                                LoginFragmentTwo.launch(getActivity());
                                break;
                            case 2:
                                showFingerprintDialog();
                                break;
                            case 3:
                                FaceCameraActivity.startForResultWithType(getActivity(), Md5Utils.md5HexFromChars(IDPUser.getIDPUser(getActivity()).userId), 1);
                                break;
                            case 4:
                                String md5Middle16 = Md5Utils.md5Middle16(IDPUser.getIDPUser(getActivity()).userId);
                                String headComp = "jz";
                                VoicePrintActivity.launchWithFromType(getActivity(), headComp + md5Middle16, 1);
                                break;
                            default:
                                loginWithCertificate();
                        }
                    } else {
                        ToastUtils.showLongToast(getActivity(), getString(R.string.next_sign_in));
                    }
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.sim_getException);
                }
                break;
            // Code 123 comes from checkCameraPermission. A grant starts the scan; a denial only
            // shows a tip.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.permission_tips);
                }
                break;
        }
        // After the local cases, the result is also passed to EasyPermissions, which drives the
        // annotated hideViews (code 124) and the PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }


    /**
     * The relogin dialog from showRelogDialog. While it is showing, further showRelogDialog calls
     * return without a new dialog.
     */
    CommonDialog loadingDialog;
    /**
     * Set only by newInstance. onLoginSuccess uses it once and sets it back to null.
     */
    private ToggleListener loginCallback;

    /**
     * Every click first resumes push if it was stopped. isVpnStarted reflects the scanned
     * configuration's VPN flag, not a live connection; each VPN vendor's live state is queried
     * below.
     */
    @Override
    public void onClick(View v) {
        //检查VPN开启状态
        boolean isVpnStarted = VpnManager.loadScanResult(MelteRaApplication.getContext()).isEnabledVPN();
        if (JPushInterface.isPushStopped(MelteRaApplication.getContext())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
        switch (v.getId()) {
            case R.id.tv_re_bind:
                // 扫码绑定账号
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    startQrScan();
                }
                break;
            case R.id.tv_questions:
                // 帮助
                ServerConfig.setDemoMode(MelteRaApplication.getContext(), false);
                // With stored credentials, it is the dialog's second button that opens account
                // verification. Without them, verification opens directly and any dialog left from
                // earlier is dismissed.
                if (lockManager != null && lockManager.hasAccountCredentials(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId)) {
                    confirmDialog = new TwoButtonDialog(getActivity(), null,
                            getString(R.string.pls_next_sign_in), getString(R.string.bind_option1), getString(R.string.bind_option2), new TwoButtonDialog.TwoButtonDialogInterface() {
                        @Override
                        public void confirmProcess() {
                        }

                        @Override
                        public void cancelProcess() {
                            confirmDialog.dismiss();
                            startActivity(new Intent(getActivity(), VerifyAccountActivity.class));
                        }

                    });
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    startActivity(new Intent(getActivity(), VerifyAccountActivity.class));
                }
                break;
            case R.id.tv_get_demo:
                // 获取DEMO
                if (!VpnManager.loadScanResult(MelteRaApplication.getContext()).isEnabledVPN()) {
                    stopGarsadexVpn();
                    startDemoMode();
                } else {
                    ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.demo_error2);
                }
                break;
            case R.id.tv_no_psw_login:
                // 免密码登录
                pendingAction = 2;
                // Tunnel vendor: this fragment registers for TunnelStatus. If the tunnel is not
                // connected, the VPN is started and handleTunnelMessage later resumes the
                // password-free login; otherwise the login runs now.
                if (isVpnStarted && "KOAL".equals(EnterpriseConfig.getVpnVendor(getActivity()))) {
                    TunnelStatus.addListener(this);
                    //获取VPN状态。
                    boolean ret = ApiRequestBuilder.isVpnConnected();
                    if (!ret) {
                        ApiRequestBuilder.initVpn();
                    } else {//已经连接VPN ，则免密登陆。
                        // wifi_login_type is set before the password-free attempt; onLoginSuccess
                        // also sets it.
                        SpUtils.saveBoolean(getActivity(), "wifi_login_type", true);
                        loginWithSavedAccount();
                    }
                } else if (isVpnStarted && !LogoutListener.isVpnConnected()
                        && "GARSADEX".equals(EnterpriseConfig.getVpnVendor(getActivity()))) {
                    // LogoutListener vendor when it is not connected: loading is shown and auto
                    // login is tried, and onSuccess resumes via pendingAction 2.
                    showEmptyView();
                    startGarsadexVpn();
                } else {
                    SpUtils.saveBoolean(getActivity(), "wifi_login_type", true);
                    loginWithSavedAccount();
                }

                break;
            case R.id.but_account_psw_login:
                //账号密码登录
                pendingAction = 1;
                // Same vendor routing as the password-free button, but a connected tunnel or no
                // VPN leads to loginWithPasswordOrSms.
                if (isVpnStarted && "KOAL".equals(EnterpriseConfig.getVpnVendor(getActivity()))) {
                    TunnelStatus.addListener(this);
                    boolean ret = ApiRequestBuilder.isVpnConnected();
                    if (!ret) {
                        // 开启VPN
                        ApiRequestBuilder.initVpn();
                    } else { //已开启VPN
                        loginWithPasswordOrSms();
                    }
                } else if (isVpnStarted && !LogoutListener.isVpnConnected()
                        && "GARSADEX".equals(EnterpriseConfig.getVpnVendor(getActivity()))) {
                    showEmptyView();
                    startGarsadexVpn();
                } else {
                    // 登录
                    loginWithPasswordOrSms();
                }
                break;
            case R.id.img_cancel_name:
                // 清空账号
                mEtAccount.setText("");
                break;
            case R.id.img_cancel_psw:
                // 清空密码
                mEtPassword.setText("");
                break;
            case R.id.tv_getcode: // 发送短信验证码
                // An SMS code needs a non-empty account and a readable SIM subscriber id. The id
                // is only checked; requestSmsCode receives just the account.
                String userSms = mEtAccount.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(userSms)) {
                    ToastUtils.showLongToast(getActivity(), getResources().getString(R.string.input_phone_num));
                    return;
                } else {
                    try {
                        subscriberId = telephonyManager.getSubscriberId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(subscriberId)) {
                        requestSmsCode(userSms);
                    } else {
                        ToastUtils.showToastRes(getActivity(), R.string.sim_card);
                        return;
                    }
                    break;
                }
        }
    }

    /**
     * Reuses the LogoutListener created in onResume when there is one. The listener is set again
     * each time, so its callbacks reach this fragment.
     */
    private void startGarsadexVpn() {
        if (garsadexVpn == null) {
            garsadexVpn = new LogoutListener(getActivity(), getActivity().getApplication(), 0);
        }
        garsadexVpn.setListener(this);
        garsadexVpn.tryAutoLogin();
    }

    /**
     * Logs out the LogoutListener VPN only when one was created here, and the tunnel VPN only when
     * it reports a connection.
     */
    private void stopGarsadexVpn() {
        VpnLoginHelper vpnLoginHelper = new VpnLoginHelper(this, getActivity());
        if (garsadexVpn != null) {
            vpnLoginHelper.logoutGarsadexVpn();
        }
        if (ApiRequestBuilder.isVpnConnected()) {
            ApiRequestBuilder.logoutVpn();
        }
    }

    /**
     * Ensures a device uuid exists and marks the attempt as an account login, which the
     * other-device receiver reads when repeating it. It then validates the input and chooses
     * between the VPN mismatch checks, the SMS-code login and the password login.
     */
    private void loginWithPasswordOrSms() {
        if (TextUtils.isEmpty(SpUtils.getString(MelteRaApplication.getContext(), "uuid"))) {
            SpUtils.saveString(MelteRaApplication.getContext(), "uuid", UuidGenerator.generate());
        }
        isAccountLogin = true;
        final String userAccount = mEtAccount.getText().toString().trim();

        if (TextUtils.isEmpty(userAccount)) {
            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.username_dif);
        } else {
            // 检查帐号与VPN是否一致。
            boolean isEnabledVpn = VpnManager.loadScanResult(MelteRaApplication.getContext()).isEnabledVPN();
            // Example: stored VPN user a, typed account b, VPN host and port set: the mismatch
            // dialog shows and no request is sent. Typing a, or having no stored VPN user, lets
            // the login proceed.
            if (isEnabledVpn && !userAccount.equals(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getContext()).getUsername()) //帐号与VPN帐号不同
                    && !TextUtils.isEmpty(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getContext()).getUsername())
                    ) {
                if (TextUtils.isEmpty(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnHost())
                        || TextUtils.isEmpty(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnPort())) {
                    ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.login_device_tip);
                    return;
                }

                showVpnMismatchDialog();
            } else {
                String canLoginType = AppPreferences.getCanLoginType(MelteRaApplication.getContext());
                if (canLoginType.equals("USER_SMS")) {
                    // 短信认证
                    String userSms = et_codeverify.getText().toString()
                            .trim();
                    if (TextUtils.isEmpty(userSms)) {
                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.dif_sms);
                        return;
                    } else {
                        // In SMS mode the code travels in the password parameter, and the request
                        // goes through the OkHttp variant.
                        loginByPasswordAsync(userAccount, userSms);
                    }
                } else {
                    // 用户名与密码登录
                    final String userPassword = mEtPassword.getText().toString().trim();

                    if (TextUtils.isEmpty(userPassword)) {
                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.psw_dif);
                    } else {
                        loginByPassword(userAccount, userPassword);
                    }
                }

            }
        }
    }


    /**
     * Password-free login. For the fixed user id compared here, the most recent non-default
     * account is used and, with the VPN enabled, must equal the stored VPN username; otherwise the
     * current user id is used. Both paths need stored credentials and login type "1" before
     * loginByUserId runs.
     */
    private void loginWithSavedAccount() {
        isAccountLogin = false;
        if ("683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId))//wifi登录
        {
            //通过最新的帐号登录
            String lastAccountName = lockManager.getLastNonDefaultUsername();
            if (!lockManager.hasAccountCredentials(lastAccountName)) {
                ToastUtils.showLongToast(getActivity(), getString(R.string.next_sign_in));
                return;
            }

            // Login type "1" is the only value that allows password-free login; clearCertificate
            // stores "0".
            if ("1".equals(lockManager.getLoginType(lastAccountName))) {
                boolean isEnabledVpn = VpnManager.loadScanResult(getActivity()).isEnabledVPN();
                // 检查帐号是否一致
                if (isEnabledVpn && !lastAccountName.equals(EnterpriseConfig.loadUserVpnInfo(getActivity()).getUsername())) {
                    showVpnMismatchDialog();
                    return;
                } else {
                    loginByUserId(lastAccountName);
                }

            } else {
                ToastUtils.showLongToast(getActivity(), getString(R.string.login_by_pwd));
            }
        } else {
            if (!lockManager.hasAccountCredentials(IDPUser.getIDPUser(getActivity()).userId)) {
                ToastUtils.showLongToast(getActivity(), getString(R.string.do_sign_in));
                return;
            }
            if ("1".equals(lockManager.getLoginType(IDPUser.getIDPUser(getActivity()).userId))) {
                loginByUserId(IDPUser.getIDPUser(getActivity()).userId);
            } else {
                ToastUtils.showLongToast(getActivity(), getString(R.string.login_by_pwd));
            }
        }
    }

    /**
     * Skipped while the activity is finishing or another confirm dialog is showing, so repeated
     * taps do not stack dialogs.
     */
    private void showVpnMismatchDialog() {
        if (getActivity().isFinishing())
            return;
        if (confirmDialog != null && confirmDialog.isDialogShowing())
            return;

        confirmDialog = new TwoButtonDialog(getActivity(), getString(R.string.warm_prompt_title),
                getString(R.string.account_vpn_diff_v1_1), getString(R.string.bind_option1), getString(R.string.bind_option2), new TwoButtonDialog.TwoButtonDialogInterface() {
            @Override
            public void confirmProcess() {

            }

            @Override
            public void cancelProcess() {
            }
        });
    }

    /**
     * Requires a network. On Android 6.0 and later it defers to loginByLockType, which adds the
     * runtime permission check. Earlier versions run the SIM check, the credential check and the
     * lock-type dispatch inline.
     */
    private void loginByUserId(final String userId) {
        if (NetworkChecker.isConnected(getActivity())) {
            AccountAndP12 p = lockManager.getAccountAndP12(userId);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                loginByLockType(userId);
            } else {
                if (!checkSimCard()) {
                    return;
                }
                if (TextUtils.isEmpty(p.getAccountUuid()) || TextUtils.isEmpty(p.getP12Data()) || TextUtils.isEmpty(p.getP12Pwd())) {
                    ToastUtils.showLongToast(getActivity(), getString(R.string.next_sign_in));
                    return;
                }
                // Here the lock state is read for the bound username, while the face and
                // voiceprint keys are derived from userId.
                userState = lockManager.getUserState(IDPUser.getBindUsername(getActivity()));
                AppLogger.info(TAG, "userState.getLockType()-->" + userState.getLockType());
                switch (userState.getLockType()) {
                    case 1:
                        LoginFragmentTwo.launch(getActivity());
                        break;
                    case 2:
                        showFingerprintDialog();
                        break;
                    case 3:
                        FaceCameraActivity.startForResultWithType(getActivity(), Md5Utils.md5HexFromChars(userId), 1);
                        break;
                    case 4:
                        String headComp = "jz";
                        String id = headComp + Md5Utils.md5Middle16(userId);
                        VoicePrintActivity.launchWithFromType(getActivity(), id, 1);
                        break;
                    default:
                        loginWithCertificate();
                }
            }
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.net_error);
        }
    }

    /**
     * 启动手势密码登录
     *
     * @param from 调用者的上下文（Context）
     */
    private static void launch(Activity from) {
        Intent intent = new Intent(from, GestureActivity.class);
        // The fromByLogin extra tells the gesture screen it was opened by this login flow.
        intent.putExtra("fromByLogin", true);
        from.startActivity(intent);
    }


    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Value 1 starts
     * certificate login; value 2 refills the account field.
     */
    @Subscribe
    public void onEventMainThread(TagEvent event) {
        AppLogger.info(TAG, "event.getTag()-->" + event.getValue());
        if (event.getValue() == 1) {
            loginWithCertificate();
        } else if (event.getValue() == 2) {
            fillUsername();
        }
    }


    /**
     * Uses the last non-default username for the fixed user id, otherwise the current user id. If
     * the pfx file is missing from external storage, a worker thread decrypts the stored
     * certificate password with the JNI key, Base64-decodes the certificate, saves and verifies
     * it, then runs demoLogin on the UI thread. Any exception hides loading and shows an error.
     * With the file present, demoLogin runs at once.
     */
    final void loginWithCertificate() {

        String filePath = Environment.getExternalStorageDirectory() + "/KOAL_CERT/" + "jzyt.pfx";
        String account = "683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId)
                ? lockManager.getLastNonDefaultUsername() : IDPUser.getIDPUser(getActivity()).userId;

        final AccountAndP12 p = lockManager.getAccountAndP12(account);
        if (!new File(filePath).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 解码，保存证书文件，然后调用登陆
                    try {
                        String str;
                        byte[] bytes;
                        str = p.getP12Pwd();
                        //解密密码
                        String tmpPlainPw = AesUtils.decrypt(str, (new JzytJin()).keyFromJNI());
                        // 对证书进行Base64解码操作
                        str = p.getP12Data();
                        bytes = Base64.decode(str, Base64.NO_WRAP);
                        PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(bytes), new ParamsBean(tmpPlainPw, null));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                demoLogin();
                            }
                        });
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAll();
                                ToastUtils.showLongToastRes(getActivity(), R.string.demo_error3);
                            }
                        });

                    }
                }
            }).start();
        } else {
            demoLogin();
        }
    }

    /**
     * Shows the fingerprint prompt and starts authentication. The result goes through a new
     * FingerprintAuthCallback to authCallback, the LoginFingerprintHandler built with this
     * fragment.
     */
    public void showFingerprintDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.lock_fingerprint_view, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);
        // show() both creates and displays the dialog. Keeping it in the field lets the message
        // and cancel taps, and other code through getDialog, dismiss it.
        dialog = dialogBuilder.show();
        View tvBottomNote = view.findViewById(R.id.ll_bottom);
        tvBottomNote.setVisibility(View.VISIBLE);
        TextView d = (TextView) view.findViewById(R.id.tv_title);
        d.setText(getString(R.string.fp_dialog_title));
        d.setVisibility(View.VISIBLE);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_fingerpring_msg);
        tvTips.setText(R.string.fp_auth_des);
        tvTips.setVisibility(View.VISIBLE);

        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            fingerprintCallback = new FingerprintAuthCallback(authCallback);
            // The signal is created only when none exists, so one instance serves repeated prompts
            // until onDestroy clears it.
            if (cancellationSignal == null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    cancellationSignal = new CancellationSignal();
                }
            }
            // authenticate needs API 23. With no CryptoObject, success only confirms that an
            // enrolled finger matched. Any exception is printed and the dialog stays open.
            if (Build.VERSION.SDK_INT >= 23) {
                fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintCallback, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Password-free certificate login. It checks the push id, SIM, host and the scanned app key
     * and secret. It builds a map with push, SIM and timestamp values, signs it with the stored
     * certificate, wraps account uuid and signature into a Base64 idtoken, and posts a
     * P12LoginBean to pki_login. Every failed check returns with a toast.
     */
    private void demoLogin() {
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.pki_login_error);
            return;
        }
        // Forces production mode: it clears the demo flag in prefs and in the static field, then
        // points ServerConfig back at the stored host.
        SpUtils.saveBoolean(getActivity(), "DemoLogin", false);
        isDemoLogin = false;
        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(getActivity()));
        ServerConfig.setDemoMode(getActivity(), isDemoLogin);
        String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            ToastUtils.showLongToastRes(getActivity(), R.string.sim_getException);
            AppLogger.info(TAG, "e-->" + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.sim_card);
            return;
        }
        if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()))) {
            ToastUtils.showLongToastRes(getActivity(), R.string.input_host);
            AppLogger.info("httpUrl", "1111d");
            return;
        }

        // The scanned app key and secret are sent as the first two P12LoginBean fields. If either
        // is missing, the host prompt is shown.
        final String userId = AppPreferences.getScanAppKey(getActivity());
        final String secret = AppPreferences.getScanAppSecret(getActivity());

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(secret)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.input_host);
            return;
        }

        OkHttpClient client = null;
        // When SPG-certified, the client adds the auth interceptor built with the activity and a
        // PlatformHostnameVerifier. Otherwise a default OkHttpClient is used.
        if (SessionCleaner.isSpgCertified(MelteRaApplication.getContext())) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor();
            httpClientBuilder.addInterceptor(authInterceptor.create(getActivity()));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            client = httpClientBuilder.build();
        } else {
            client = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> insertedParamsMap = new HashMap<>();
        // deviceId and pushId both carry the push id. The millisecond timestamp makes each signed
        // map differ from the last.
        insertedParamsMap.put("deviceId", DeviceInfo.getPushId());
        AppLogger.info(TAG, "pushId->" + DeviceInfo.getPushId());
        insertedParamsMap.put("pushId", DeviceInfo.getPushId());
        insertedParamsMap.put("timestamp", System.currentTimeMillis());

        AppLogger.info(TAG, "simId-->" + subscriberId);
        String canLoginType = AppPreferences.getCanLoginType(MelteRaApplication.getContext());
        // In SMS mode simId carries the push id instead of the SIM subscriber id.
        if (canLoginType.equals("USER_SMS")) {
            insertedParamsMap.put("simId", DeviceInfo.getPushId());
        } else {
            insertedParamsMap.put("simId", subscriberId);
        }
        // The account is chosen the same way as in loginWithCertificate, so the signer uses the
        // same record that was written to the pfx file.
        String userAccount = "683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId)
                ? lockManager.getLastNonDefaultUsername() : IDPUser.getIDPUser(getActivity()).userId;
        AccountAndP12 p = lockManager.getAccountAndP12(userAccount);
        if (TextUtils.isEmpty(p.getP12Data())) {
            ToastUtils.showLongToast(getActivity(), getString(R.string.demo_error));
            return;
        }

        // sign returns a string that can hold error text instead of a signature. If the first try
        // with false mentions NoClassDefFoundError, it is retried with the flag set to true.
        P12Signer signer = new P12Signer(p.getP12Data(), insertedParamsMap);
        String tmpPlainPw = AesUtils.decrypt(p.getP12Pwd(), (new JzytJin()).keyFromJNI());
        String sign;
        try {
            sign = signer.sign(tmpPlainPw, insertedParamsMap, false);

        } catch (Exception e) {
            hideAll();
            ToastUtils.showLongToast(getActivity(), getString(R.string.demo_error));
            return;
        }
        if (sign.contains("NoClassDefFoundError")) {
            try {
                sign = signer.sign(tmpPlainPw, insertedParamsMap, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty result, or one containing "Exception", ends the attempt and asks for an
        // account/password login.
        if (TextUtils.isEmpty(sign) | sign.contains("Exception")) {
            hideAll();
            ToastUtils.showLongToast(getActivity(), "免密登录失败，请使用账号密码登录");
            return;
        }
        // idtoken is the NO_WRAP Base64 of the Gson JSON built from the account uuid and the
        // signature.
        AccountAndIdToken AI = new AccountAndIdToken(p.getAccountUuid(), sign);
        // 将 AccountAndIdToken 进行 Base64 编码，作为 idtoken 的值。
        byte[] idtoken = Base64.encode(new Gson().toJson(AI).getBytes(), Base64.NO_WRAP);
        String idtokenBase64 = new String(idtoken);

        //进行IDP免密登录
        P12LoginBean bean = new P12LoginBean(userId, secret, idtokenBase64, enterpriseId, SessionCleaner.getMacAddress() == null ? "" : SessionCleaner.getMacAddress(), SpUtils.getString(getActivity(), "lontitude"),
                SpUtils.getString(getActivity(), "latitude"), "ANDROID");
        // The URL is built from the stored host, not from ServerConfig's base URL.
        String url = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()) + "/public/mobile/pki_login";
        AppLogger.info(TAG, "-url-" + url);
        // The loading view appears only now, after all local checks have passed.
        showEmptyView();
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(bean));
        Request request = new Request.Builder().url(url).post(body).build();
        // OkHttp calls back on a background thread, so the failure path moves to the UI thread
        // before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAll();
                        dialog = null;
                        if (loginType != 3) {
                            //在非激活的情况下提示错误
                            ToastUtils.showLongToastRes(getActivity(), R.string.pkilogin_err);
                        }
                    }
                });

            }

            // The response, including reading the body, is handled by a separate callback object
            // built with this fragment, on the OkHttp thread.
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // the pki_login answer table (error codes 400..601) is LoginFragmentTwo$3's
                new LoginFragmentTwo$3(LoginFragmentTwo.this).onResponse(call, response);
            }
        });
    }

    /**
     * Lets callbacks on background threads update loading and show a toast by posting
     * showLoadingDialogWithExtraMessages to the UI thread.
     */
    void updateLoadingState(final int message, final boolean b){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialogWithExtraMessages(message, b);
            }
        });
    }
    // 是否等待登录成功结果
    private boolean waitingForResult;


    /**
     * 清理证书
     */

    final void clearCertificate() {

        // Overwrites the current user's stored record with an empty uuid, certificate data and
        // password. It sets login type "0", so loginWithSavedAccount refuses password-free login,
        // and clears my_cert.
        AccountAndP12 p = new AccountAndP12();
        p.setAccountUuid("");
        p.setP12Data("");
        p.setP12Pwd("");

        lockManager.saveAccountAndP12(IDPUser.getIDPUser(getActivity()).userId,p);
        lockManager.updateLoginType(IDPUser.getIDPUser(getActivity()).userId, "0");
        SpUtils.saveString(getActivity(),"my_cert","");
    }

    /**
     * 启动演示模式
     */
    public void startDemoMode() {
        // 切换为demo环境
        SpUtils.saveBoolean(getActivity(), "DemoLogin", true);
        // The flag is stored in prefs and in the static field; ServerConfig reads it back from
        // prefs, so loginUrl targets the demo server for this request.
        isDemoLogin = true;
        // Sets the demo server address that ServerConfig uses while demo mode is on.
        ServerConfig.demoUrl = "https://demo.example";
        ServerConfig.setDemoMode(getActivity(), SpUtils.getBoolean(getActivity(), "DemoLogin").booleanValue());
        showEmptyView();
        AppLogger.info(TAG, "NetService.LOGIN_URL-->" + ServerConfig.loginUrl);
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(getActivity());
        ApiRequest<LoginResponse> loginRequest = new ApiRequest<LoginResponse>(ServerConfig.loginUrl, LoginResponse.class,
                ServerConfig.buildDemoLoginParams(), new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(final LoginResponse loginResponse) {
                // A null response is reported as a locked account.
                if (loginResponse == null) {
                    hideAll();
                    ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.account_lock);
                    return;
                }

                int statusCode = loginResponse.errorNumber;
                AppLogger.info(TAG, "demoslgn err code-->" + statusCode);

                // Status 0 with needAuthorize waits 10 s (1000 * 10 ms), after which deferredTask
                // only hides loading. Without needAuthorize, the demo success marker is saved and
                // the activity finishes with result 1.
                if (statusCode == 0) {
                    if (loginResponse.needAuthorize) {
                        Handler handler = new Handler();
                        handler.postDelayed(deferredTask, 1000 * 10);// 执行查询操作
                    } else {
                        SpUtils.saveString(getActivity(), "DemoLoginSuccess", "DemoLoginSuccess");
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                } else {
                    // Any other status switches everything back to production, so the next login
                    // does not go to the demo server.
                    try {
                        isDemoLogin = false;
                        SpUtils.saveBoolean(getActivity(), "DemoLogin", false);
                        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));
                        ServerConfig.setDemoMode(getActivity(), false);
                        hideAll();
                        ToastUtils.showLongToast(getActivity(), "服务器未添加该账号，请联系管理员");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                // Only timeouts and server errors get a toast; every error hides loading.
                if (error instanceof TimeoutError) {
                    ToastUtils.showToast(getActivity(), getString(R.string.timeout_error));
                } else if (error instanceof ServerError) {
                    ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.service_error);
                }
                hideAll();
            }
        });
        // The retry policy comes from VolleyRetryPolicy. The tag is BindDeviceActivity's simple
        // name, so cancelling requests by that tag also drops this one.
        VolleyRetryPolicy.applyRetryPolicy(loginRequest);
        loginRequest.setTag(BindDeviceActivity.class.getSimpleName());
        requestQueue.add(loginRequest);
    }

    /**
     * 密码登录
     */

    private void loginByPassword(final String userAccount, final String userPassword) {
        // Every password login first resets to production: the static flag, the base URL, the
        // prefs flag, then ServerConfig's demo mode. All of this happens before loginUrl is read
        // below.
        isDemoLogin = false;
        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));//请求被转到生产地址
        SpUtils.saveBoolean(MelteRaApplication.getContext(), "DemoLogin", false);
        ServerConfig.setDemoMode(MelteRaApplication.getContext(), isDemoLogin);

        // Invalid input stops here, before any request or loading view.
        if (!PasswordValidator.validateCredentials(MelteRaApplication.getContext(), userAccount, userPassword)) {
            return;
        }

        final String userId = AppPreferences.getScanAppKey(MelteRaApplication.getContext());
        final String secret = AppPreferences.getScanAppSecret(MelteRaApplication.getContext());

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(secret)) {
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.is_scan);
            return;
        }
        if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()))) {
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.input_host);
            AppLogger.info("httpUrl", "1111c");
            return;
        }
        // With no push id, push is resumed and the attempt aborted; the user has to retry once an
        // id is assigned.
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.pki_login_error);
            return;
        }
        // With loginType 2 no loading view is shown. onLoginSuccess and handleNetworkError skip
        // hideAll for the same value, so show and hide stay paired.
        if (loginType != 2) {
            showEmptyView();
        }

        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getContext());
        final String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        AppLogger.info("NetService.LOGIN_URL", "--" + ServerConfig.loginUrl);
        // Example: loginUrl L and enterprise id e1 give L?_enterprise_id=e1.
        String url = ServerConfig.loginUrl + "?_enterprise_id=" + enterpriseId;
        ApiRequest<LoginResponse> loginRequest = new ApiRequest<LoginResponse>(
                url,
                LoginResponse.class,
                ServerConfig.buildLoginParams(userAccount, userPassword, enterpriseId),
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(final LoginResponse loginResponse) {
                        handleLoginResponse(userAccount, userPassword, loginResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleNetworkError(error);
                    }

                });

        // 30 s timeout, zero retries and a zero backoff multiplier, so each login is sent exactly
        // once.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0f));
        loginRequest.setTag(getTagName());
        requestQueue.add(loginRequest);

    }

    /**
     * 填充用户名
     */
    private void fillUsername() {
        // The account field is filled only after a logout; an empty stored username clears it.
        String username = IDPUser.getIDPUser(MelteRaApplication.getContext()).username;
        if (LoginPrefs.isLogout(getActivity().getApplication())) {
            if (TextUtils.isEmpty(username)) {
                mEtAccount.setText("");
            } else {
                mEtAccount.setText(username);
            }
        }
    }

    /**
     * 登录成功处理过程
     */
    public void onLoginSuccess(String userId, String secret, IDPUser idp, AccessTokenDto accessTokenDto, boolean isAdmin) {
        // This can run after the view is gone, so location is stopped if it was started, and
        // lockManager and eventBus are rebuilt when null.
        if (locationService != null) {
            locationService.stop();
        }
        if (lockManager == null) {
            lockManager = new UserLoginAndLockManager(MelteRaApplication.getContext());
        }
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        }
        // 保存用户登录状态
        LoginPrefs.setLogin(MelteRaApplication.getContext(), true);
        // Device binding runs only when some user id is known, the VPN login type is not CERT, the
        // VPN is disabled and the login type is not USER_SMS.
        if (!TextUtils.isEmpty(idp.userId) || !TextUtils.isEmpty(userId)) {
            Activity current = getActivity() == null ? IDPMainActivity.instance : getActivity();
            String type = EnterpriseConfig.getVpnLoginType(MelteRaApplication.getContext());
            if (!"CERT".equals(type)) {
                boolean isEnabledVpn = VpnManager.loadScanResult(MelteRaApplication.getContext()).isEnabledVPN();
                if (!isEnabledVpn && !AppPreferences.getCanLoginType(MelteRaApplication.getContext()).equals("USER_SMS")) { //VPN未开启
                    checkDeviceBinding(idp, userId);
                }
            }

        }
        //成功登录的状态
        SpUtils.saveBoolean(MelteRaApplication.getContext(), "islogin_status", true);
        // 允许接收推送信息
        if (JPushInterface.isPushStopped(MelteRaApplication.getContext())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
        SpUtils.saveBoolean(MelteRaApplication.getContext(), "wifi_login_type", true);
        // The gesture error counter goes back to its default after any successful login.
        SpUtils.saveGestureErrorNumber(MelteRaApplication.getContext(), SpUtils.defaultGestureErrorNumber);

        // The bind username was just set from idp.userId, so the equality below holds for any
        // non-empty id, and the five-gesture counter is reset to 0.
        IDPUser.storeIDPUserInfo(MelteRaApplication.getContext(), idp);
        // 保存Username
        IDPUser.storeBindUsername(MelteRaApplication.getContext(), idp.userId);
        if (!TextUtils.isEmpty(idp.userId)) {
            if (idp.userId.equals(IDPUser.getBindUsername(MelteRaApplication.getContext()))) {
                lockManager.saveFiveGesture(IDPUser.getBindUsername(MelteRaApplication.getContext()), 0);
            }
        }
        // 埋点
        ActivationReporter.reportActivation(MelteRaApplication.getContext(),
                AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseFullName, idp.username, "LOGIN");
        // Stores the current time as token_time alongside the access token, admin flag and secret
        // below.
        SpUtils.saveLong(MelteRaApplication.getContext(), "token_time", System.currentTimeMillis());
        AccessTokenDto.storeAccessTokenDtoInfo(MelteRaApplication.getContext(), accessTokenDto);
        LoginResponse.storeIsAdmin(MelteRaApplication.getContext(), isAdmin);
        LoginResponse.storeNewSecret(MelteRaApplication.getContext(), secret);
        // 拉取IDP应用数据
        if (IDPAppAuthenticationFragment.instance != null) {
            AppLogger.info(TAG, "拉取IDP应用数据");

            IDPAppAuthenticationFragment.instance.refreshRemote();
        } else {
            AppLogger.info(TAG, "拉取IDP应用数据");

            new IDPAppAuthenticationFragment().refreshRemote();
        }

        if (loginType != 2) {
            hideAll();
        }

        // 发送登录的结果
        if (waitingForResult) {
            if (loginType == 1) {
                eventBus.post(new StatusCodeHolder(4));
                waitingForResult = false;
            } else if (loginType == 2) {
                eventBus.post(new StatusCodeHolder(5));
                waitingForResult = false;
                //登陆后跳转到首页
                if (loginCallback == null) {
                    IDPMainActivity.startWithGesture(MelteRaApplication.getContext(), false);
                }
            } else if (loginType == 3) {
                eventBus.post(new StatusCodeHolder(5));
                waitingForResult = false;
            }
        }
        // 关闭登录状态
        if (loginCallback != null) {
            loginCallback.onToggle(false);
            loginCallback = null;
        }

        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.login_success);
        if (getActivity() == null) {
            return;
        }
    }


    /*
     * 检查设备是否已经绑定
     */
    private void checkDeviceBinding(IDPUser newIdp, String userId) {
        // With no stored user, this is a first login: a new device uuid is saved, all local user
        // data is cleared and the new user id is recorded before binding. With a stored user,
        // binding proceeds only when UserComparator.compare() returns 1.
        if (lockManager == null) {
            lockManager = new UserLoginAndLockManager(MelteRaApplication.getContext());
        }
        IDPUser idp = IDPUser.getIDPUser(MelteRaApplication.getContext());
        if (idp == null || idp.userId == null) {
            String uuid = UuidGenerator.generate();
            SpUtils.saveString(MelteRaApplication.getContext(), "uuid", uuid);
            // 清除本地的用户管理信息，并记录本人账号
            lockManager.clearAll();
            lockManager.addUsername(newIdp.userId);
        } else {
            if (idp != null && idp.userId != null) {
                UserComparator comparator = new UserComparator(newIdp.userId, idp.userId);
                // 检查本人账号
                if (comparator.compare() == 1) {
                    // 绑定本人账号
                } else {
                    // 绑定非本人账号
                    return;
                }
            }
        }
        bindPkiDevice(newIdp.username, newIdp.userId, userId);
    }

    /*
        绑定PKI设备
     */
    private void bindPkiDevice(final String username, final String userIdUuid, final String userId) {

        // Registers this device's certificate binding with the server. A missing SIM id, a missing
        // host or any request failure ends in handleFailure, which only hides loading.
        String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        try {
            // telephonyManager is null when createView has not run in this fragment, so it is
            // fetched from the application context.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) MelteRaApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            handleFailure();
            return;

        }

        if (TextUtils.isEmpty(subscriberId)) {
            handleFailure();
            return;
        }

        String pkiCode = AppPreferences.getScanCompanyPkiCode(MelteRaApplication.getContext());

        // A missing PKI code is sent as an empty string.
        if (TextUtils.isEmpty(pkiCode)) {
            pkiCode = "";
        }

        if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()))) {
            handleFailure();
            return;
        }
        String url = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()) + "/public/mobile/bind_pki_device";
        /**
         * 绑定pki终端
         */
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Both clients use 15 s connect, read and write timeouts. The SPG-certified one also adds
        // the auth interceptor and the PlatformHostnameVerifier.
        OkHttpClient client = null;
        if (SessionCleaner.isSpgCertified(MelteRaApplication.getContext())) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor();
            httpClientBuilder.addInterceptor(authInterceptor.create());
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            httpClientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(15L, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
            client = httpClientBuilder.build();
        } else {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(15L, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
            client = httpClientBuilder.build();
        }

        // The user id is AES-encrypted with the JNI key before sending; the other fields go
        // unchanged.
        P12Bean p12Bean = new P12Bean(DeviceInfo.getDeviceName(), DeviceInfo.getPushId(), "ANDROID", username, AesUtils.encrypt(userId, (new JzytJin()).keyFromJNI()),
                subscriberId, enterpriseId, pkiCode, "");
        String p12String = new Gson().toJson(p12Bean);
        RequestBody body = RequestBody.create(JSON, p12String);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call requrst, IOException e) {
                handleFailure();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String result = "";
                // A parse failure or a missing body is caught here and also ends in handleFailure.
                try {
                    result = response.body().string();
                    final BaseResponse result1 = new Gson().fromJson(result, BaseResponse.class);
                    int errorNumber = result1.errorNumber;
                    // 证书存在
                    if ((errorNumber == 0) || (errorNumber == 4143)) {
                        if (JPushInterface.isPushStopped(MelteRaApplication.getContext())) {
                            JPushInterface.resumePush(MelteRaApplication.getContext());
                        }
                        IDPUser.storeBindUsername(MelteRaApplication.getContext(), userIdUuid);
                    } else {
                        handleFailure();
                    }
                } catch (Exception e) {
                    handleFailure();
                }
            }
        });
    }


    /**
     * Can be called from OkHttp threads, so it hops to the UI thread. It quietly does nothing once
     * the fragment has no activity.
     */
    private void handleFailure() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideAll();
                    }

                });
            }

        }).start();
    }

    /**
     * 处理登录Volley网络错误.
     */
    private void handleNetworkError(final VolleyError error) {
        // Returns without hiding loading when the fragment is detached. A message containing
        // JSONException means the body did not parse, other messages are shown as they are, and an
        // empty message shows nothing.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(error.getMessage())) {
            if (error.getMessage().contains("JSONException")) {
                ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.return_data);
            } else {
                ToastUtils.showToast(MelteRaApplication.getContext(), error.getMessage());
            }
        }
        if (loginType != 2) {
            hideAll();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what the fragment registered: the tunnel listener, the one broadcast receiver for
        // all five actions, pending fingerprint authentication, the confirm dialog, location
        // updates and the EventBus subscription.
        super.onDestroy();
        TunnelStatus.removeListener(this);
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).unregisterReceiver(otherDeviceReceiver);
        if (cancellationSignal != null && android.os.Build.VERSION.SDK_INT >= 16) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (locationService != null) {
            locationService.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
        showEmptyView();
    }

    @Override
    public void hideLoading() {
        hideAll();
    }

    /**
     * 显示提示：loading 为真时保持加载状态，否则结束加载
     */
    void showLoadingDialogWithExtraMessages(int message, boolean loading) {
        // Example: (R.string.logining, true) keeps the loading view and toasts that text; with
        // false the view is hidden first. The toast is skipped when the fragment is detached.
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
        if (getActivity() != null) {
            ToastUtils.showToastRes(getActivity(), message);
        }
    }

    // accessors of the fingerprint handler and the pki_login callback
    public static String getLogTag() {
        return TAG;
    }

    public static AlertDialog getDialog(LoginFragmentTwo fragment) {
        return fragment.dialog;
    }

    public static UserLoginAndLockManager getLockManager(LoginFragmentTwo fragment) {
        return fragment.lockManager;
    }

    public static void setLockManager(LoginFragmentTwo fragment, UserLoginAndLockManager lockManager) {
        fragment.lockManager = lockManager;
    }

    public static UserState getUserState(LoginFragmentTwo fragment) {
        return fragment.userState;
    }

    public static void setUserState(LoginFragmentTwo fragment, UserState userState) {
        fragment.userState = userState;
    }

    public static void runDemoLogin(LoginFragmentTwo fragment) {
        fragment.demoLogin();
    }

    public void onStopAll() {

    }


    // 延迟执行的任务
    Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            // Posted with a 10 s delay after a demo login or an authorization query still waiting
            // for approval; it only hides the loading view.
            hideAll();
        }
    };

    /**
     * Built at construction, before any view exists. showFingerprintDialog wraps it in a new
     * FingerprintAuthCallback on every prompt.
     */
    LoginFingerprintHandler authCallback = new LoginFingerprintHandler(this, this);

    /**
     * 查询设备登录授权结果
     */
    protected void queryDeviceAuthorization(final LoginResponse loginResponse) {

        //请求服务器对设备登录进行授权。
        RequestQueue queue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getContext());
        // The URL is deviceAuthUrl followed directly by the response's deviceAuthorizationUuid:
        // base U and uuid abc give Uabc. Status 0 posts status 4; other statuses are only logged.
        VolleyJsonRequest<BaseResponse> authRequest = new VolleyJsonRequest<BaseResponse>(ServerConfig.deviceAuthUrl
                + loginResponse.deviceAuthorizationUuid, BaseResponse.class, ServerConfig.buildAuthParams(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                hideAll();
                if (baseResponse.errorNumber == 0) {
                    eventBus.post(new StatusCodeHolder(4));
                } else {
                    AppLogger.info(TAG, "待认证or已认证Error State");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideAll();
                // While authorization is still pending, an error schedules deferredTask after 10
                // s; otherwise a service error is shown.
                if (loginResponse.needAuthorize && !loginResponse.isAuthorized) {
                    Handler delayAction = new Handler();
                    delayAction.postDelayed(deferredTask, 1000 * 10);// 执行查询操作
                } else {
                    ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.service_error);
                }
            }
        }, queue);
        authRequest.setTag(LoginFragmentTwo.class.getName());
        queue.add(authRequest);
    }

    public void onCleared() {

    }

    /**
     * A single instance is registered for all five actions, so onDestroy removes every
     * registration with one call.
     */
    OtherDeviceLoginReceiver otherDeviceReceiver = new OtherDeviceLoginReceiver();

    /**
     * Resumes login after an out-of-band step. A rejection hides loading. Other-device approval
     * repeats the login the user started: an SMS login with the typed code, a password login when
     * isAccountLogin is set, otherwise certificate login. Gesture, demo-gesture and fingerprint
     * success all run demoLogin.
     */
    class OtherDeviceLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("other_device_login_REJECT".equals(action)) {
                hideAll();
            } else if ("other_device_login_action".equals(action)) {
                // Approval without a stored host shows a toast and returns before hideAll, so
                // loading stays visible.
                if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()))) {
                    ToastUtils.showLongToastRes(getActivity(), R.string.http_can_have_null);
                    return;
                }
                hideAll();
                if ("USER_SMS".equals(AppPreferences.getCanLoginType(MelteRaApplication.getAppContext()))) {
                    String code = et_codeverify.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.please_verificate);
                        return;
                    }
                    requestSmsLogin(mEtAccount.getText().toString().trim(), code);
                } else if (isAccountLogin) {
                    // 另一台设备已同意：用账号密码重新登录
                    loginByPassword(mEtAccount.getText().toString().trim(), mEtPassword.getText().toString().trim());
                } else {
                    //切换到证书登录
                    loginWithCertificate();
                }
            } else if ("hand_success_action".equals(action) || "demo_hand_success_action".equals(action)) {
                demoLogin();
            } else if ("finger_print_success_action".equals(action)) {
                AppLogger.info(TAG, "接收到指纹解密");
                demoLogin();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Push is stopped on every resume. onClick, initCompanyInfo and the login paths resume it
        // when they need it.
        JPushInterface.stopPush(getActivity());

        // The password-free button shows the OTP label when WiFiLoginState is set, otherwise a VPN
        // or non-VPN variant chosen from the scanned configuration.
        if (SpUtils.getBoolean(getActivity(), "WiFiLoginState")) {
            tvNoPswLogin.setText(getResources().getString(R.string.OTP_login));

        } else {
            if (VpnManager.loadScanResult(getActivity()).isEnabledVPN()) {
                tvNoPswLogin.setText(getResources().getString(R.string.no_psw_login1));
            } else {
                tvNoPswLogin.setText(getResources().getString(R.string.no_psw_login));
            }
        }
        String userId = mEtAccount.getText().toString();
        otpProvider = new OtpProvider(getActivity());
        // 配置Sangfor的VPN
        if ("GARSADEX".equals(EnterpriseConfig.getVpnVendor(getActivity()))) {
            // For the LogoutListener vendor, each resume replaces any earlier instance with a new
            // one wired to this fragment.
            garsadexVpn = new LogoutListener(getActivity(), getActivity().getApplication(), 0);
            garsadexVpn.setListener(this);
        }
        // The clear buttons are resynced with the current text, as the TextWatchers would do on an
        // edit.
        if (!TextUtils.isEmpty(userId)) {
            imgCancelName.setVisibility(View.VISIBLE);
        } else {
            imgCancelName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mEtPassword.getText().toString())) {
            imgCancelPsw.setVisibility(View.VISIBLE);
        } else {
            imgCancelPsw.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Location stops whenever the screen pauses. It starts again only from createView,
        // hideViews or a permission grant.
        if (locationService != null) {
            locationService.stop();
        }

    }

    /**
     * 短信验证码登录
     */
    private void loginByPasswordAsync(final String userAccount, final String userPassword) {
        // Runs the same production reset and checks as loginByPassword. The request then goes
        // through OkHttp with createHttpClient, and Gson parses the answer.
        isDemoLogin = false;
        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));
        SpUtils.saveBoolean(MelteRaApplication.getContext(), "DemoLogin", false);
        ServerConfig.setDemoMode(MelteRaApplication.getContext(), isDemoLogin);

        if (!PasswordValidator.validateCredentials(MelteRaApplication.getContext(), userAccount, userPassword)) {
            return;
        }

        final String userId = AppPreferences.getScanAppKey(MelteRaApplication.getContext());
        final String secret = AppPreferences.getScanAppSecret(MelteRaApplication.getContext());

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(secret)) {
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.is_scan);
            return;
        }
        if (TextUtils.isEmpty(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()))) {
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.input_host);
            AppLogger.info("httpUrl", "1111c");
            return;
        }
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.pki_login_error);
            return;
        }
        if (loginType != 2) {
            showEmptyView();
        }

        SpUtils.saveBoolean(MelteRaApplication.getContext(), "DemoLogin", false);
        OkHttpClient client = createHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        // The URL comes from buildLoginUrl("") plus the same enterprise id query as the password
        // login.
        String url = ServerConfig.buildLoginUrl("") + "?_enterprise_id=" + enterpriseId;
        Map<String, String> bodyMap = ServerConfig.buildLoginBody(userAccount, userPassword, enterpriseId);
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(bodyMap));
        Request request = new Request.Builder().url(url).post(body).build();

        // OkHttp calls back off the main thread, so both branches post to the UI thread before
        // touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAll();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read and parsed on the OkHttp thread; only handleLoginResponse runs
                // on the UI thread.
                final LoginResponse loginResponse = new Gson().fromJson(response.body().string(), LoginResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLoginResponse(userAccount, userPassword, loginResponse);
                    }
                });
            }
        });
    }


    /**
     * Shared by the Volley password login and the OkHttp SMS login; userId and secret here are the
     * typed account and the password or code. Codes 601 and 701 open the login option dialog,
     * except that enterprise fgw gets a certificate-update message for 601. Codes 439, 431 and 400
     * show fixed messages, and any other code is treated as success.
     */
    private void handleLoginResponse(String userId, String secret, final LoginResponse loginResponse) {
        if (loginResponse.errorNumber == 601) {
            if ("fgw".equals(AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId)) {
                hideAll();
                ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.update_cert);
            } else {
                if (JPushInterface.isPushStopped(MelteRaApplication.getContext())) {
                    JPushInterface.resumePush(MelteRaApplication.getContext());
                }
                hideAll();
                // Mode 1 shows the login buttons and keeps the typed credentials for a retry. Code
                // 701 uses mode 2 with empty credentials and the progress layout.
                showLoginOptionDialog(userId, secret, 1);
            }
        } else if (loginResponse.errorNumber == 439) {
            hideAll();
            ToastUtils.showLongToast(MelteRaApplication.getContext(), getResources().getString(R.string.mb_office));
        } else if (loginResponse.errorNumber == 431) {
            hideAll();
            ToastUtils.showLongToast(MelteRaApplication.getContext(), getResources().getString(R.string.stopp));
        } else if (loginResponse.errorNumber == 400) {
            hideAll();
            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.err_mb);
        } else if (loginResponse.errorNumber == 701) {
            hideAll();
            showLoginOptionDialog("", "", 2);
        } else {
            // When a password change is required, SMS mode stores the certificate first.
            // SetNewPasswordActivity then receives the access token, the typed account and the
            // whole response.
            if (loginResponse.needModifyPwd) {
                // 修改密码的逻辑。
                hideAll();
                modifyPwdState = 0;
                String userSms = AppPreferences.getCanLoginType(MelteRaApplication.getContext());
                if (userSms.equals("USER_SMS")) {
                    storeEncryptedAccount(loginResponse.authKeyDto, loginResponse.userInfo.userId);
                }
                ToastUtils.showToast(getActivity(), "首次登录请您重置密码");

                Intent intent = new Intent(getActivity(), SetNewPasswordActivity.class);
                intent.putExtra("from", "needModifyPwd");
                intent.putExtra("accessToken", loginResponse.accessTokenDto.accessToken);
                intent.putExtra("username", userId);
                intent.putExtra("loginResponse", loginResponse);
                getActivity().startActivity(intent);
            } else {
                // A server time marks this as a first login, and that time is stored.
                if (!TextUtils.isEmpty(loginResponse.serverTime)) {
                    AccessTokenDto.storeFirstLogin(MelteRaApplication.getContext(), true);
                    AccessTokenDto.storeServerTime(MelteRaApplication.getContext(), loginResponse.serverTime);
                }
                // A missing token object or a null access token ends the login with an auth error.
                if (loginResponse.accessTokenDto == null) {
                    ToastUtils.showLongToast(MelteRaApplication.getContext(), getResources().getString(R.string.auth_error));
                    hideAll();
                    return;
                } else if (loginResponse.accessTokenDto.accessToken == null) {
                    ToastUtils.showLongToast(MelteRaApplication.getContext(), getResources().getString(R.string.auth_error));
                    hideAll();
                    return;
                }
                // For enterprise fgw with the VPN enabled, a stored user id other than the fixed
                // one must equal the responding user id. Example: stored u1 and response u2 are
                // refused; a stored fixed id is allowed.
                if ("fgw".equals(AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId) && VpnManager.loadScanResult(getActivity()).isEnabledVPN()
                        && IDPUser.getIDPUser(getActivity()).userId != null
                        &&
                        (!"683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId) & !IDPUser.getIDPUser(getActivity()).userId.equals(loginResponse.userInfo.userId))
                        ) {
                    hideAll();
                    ToastUtils.showLongToast(MelteRaApplication.getContext(), "登录账号与证书拥有者不一致，请使用证书账号登录。");
                    return;
                }
                modifyPwdState = 0;
                String userSms = AppPreferences.getCanLoginType(MelteRaApplication.getContext());
                if (userSms.equals("USER_SMS")) {
                    storeEncryptedAccount(loginResponse.authKeyDto, loginResponse.userInfo.userId);
                }

                // The server's secret, user info, token and admin flag go to onLoginSuccess, which
                // stores them.
                onLoginSuccess(secret, loginResponse.secret, loginResponse.userInfo, loginResponse.accessTokenDto, loginResponse.isAdmin());
            }
        }
    }



    /**
     * Turns the server's encrypted PResponse into the stored record. It decrypts info with the key
     * from getValueData, parses the AccountAndP12 JSON, Base64-decodes the certificate password
     * and re-encrypts it with the JNI key before saving. It then writes the pfx with the plain
     * password, clears the PKI code, binds the username, posts ErrorCodeHolder(0) and starts a
     * worker thread.
     */
    private void storeEncryptedAccount(PResponse p, String userId) {
        Gson gson = new Gson();
        // A null PResponse stores nothing, and no certificate file is written.
        if (p == null) return;
        JzytJin jzytJin = new JzytJin();
        String key = jzytJin.getValueData(p.getAuthKey());
        String decodeData = DecryptUtils.decrypt(p.getInfo(), key);
        AccountAndP12 encodeP = gson.fromJson(decodeData, AccountAndP12.class);
        byte[] decodePw = Base64.decode(encodeP.getP12Pwd(), Base64.NO_WRAP);
        String decodeStr = new String(decodePw);
        encodeP.setP12Pwd(AesUtils.encrypt(decodeStr, (new JzytJin()).keyFromJNI()));
        if (lockManager != null) {

            lockManager.saveAccountAndP12(userId, encodeP);
        } else {
            lockManager = new UserLoginAndLockManager(MelteRaApplication.getContext());
            lockManager.saveAccountAndP12(userId, encodeP);
        }
        // 保存证书
        byte[] base64Cert = Base64.decode(encodeP.getP12Data(), Base64.NO_WRAP);
        PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(base64Cert), new ParamsBean(decodeStr, null));
        AppPreferences.setScanCompanyPkiCode(MelteRaApplication.getContext(), "");
        IDPUser.storeBindUsername(MelteRaApplication.getContext(), userId);
        EventBus.getDefault().post(new ErrorCodeHolder(0));
        new Thread(new LoginFragmentTwo$10(this)).start(); // again once the main screen is up (it offers the password-less login)

    }





    /**
     * Sets a 30 s connect timeout; read and write keep OkHttp's defaults. The auth interceptor and
     * hostname verifier are added on every call, not only when SPG-certified as in demoLogin.
     */
    protected OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        AuthInterceptor authInterceptor = new AuthInterceptor();
        httpClientBuilder.addInterceptor(authInterceptor.create());
        httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        OkHttpClient client = httpClientBuilder.build();
        return client;
    }


    /**
     * Needs a push id, like the login paths. Status 0 only hides loading; 4150 and 4110 share one
     * message and 8003 has another. Any other status just hides loading.
     */
    private void requestSmsCode(final String userName) {
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.pki_login_error);
            return;
        }
        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));//请求被转到生产地址
        showEmptyView();
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getContext());
        final String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;

        String url = ServerConfig.buildVerifyCodeUrl();// 发送短信验证码
        AppLogger.info("NetService.LOGIN_URL", "--" + url);
        ApiRequest<GetVerifyCodeBean> loginRequest = new ApiRequest<GetVerifyCodeBean>(
                url,
                GetVerifyCodeBean.class,
                ServerConfig.buildVerifyCodeParams(userName, enterpriseId),
                new Response.Listener<GetVerifyCodeBean>() {


                    @Override
                    public void onResponse(GetVerifyCodeBean getVerifyCodeBean) {
                        hideAll();
                        if (getVerifyCodeBean.errorNumber == 0) {
                        } else if (getVerifyCodeBean.errorNumber == 4150) {
                            hideAll();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.code_numbers_error);
                        } else if (getVerifyCodeBean.errorNumber == 4110) {
                            hideAll();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.code_numbers_error);
                        } else if (getVerifyCodeBean.errorNumber == 8003) {
                            hideAll();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.code_iror_error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideAll();
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            if (error.getMessage().contains("JSONException")) {
                                ToastUtils.showLongToastRes(MelteRaApplication.getContext(), R.string.return_data);
                            } else {
                                ToastUtils.showToast(MelteRaApplication.getContext(), error.getMessage());
                            }
                            // In SMS mode, the no_userPhone toast follows any non-empty error
                            // message.
                            if (AppPreferences.getCanLoginType(MelteRaApplication.getContext()).equals("USER_SMS")) {
                                ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.no_userPhone);
                            }
                        }
                        hideAll();
                    }
                }
        );
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0f));
        loginRequest.setTag(getTagName());
        requestQueue.add(loginRequest);
    }


    /**
     * Formats msg_relogin with the message masked by SessionCleaner, and shows at most one such
     * dialog at a time. Its second button opens account verification.
     */
    final void showRelogDialog(String message) {

        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            return;
        }
        String title = String.format(MelteRaApplication.getContext().getString(R.string.msg_relogin), SessionCleaner.maskSensitiveText(message));
        loadingDialog = new CommonDialog(getActivity(), null,
                title, getString(R.string.bind_option1),
                getString(R.string.bind_option2), new CommonDialog.CommonDialogInterface() {
            @Override
            public void confirmProcess() {

            }

            @Override
            public void cancelProcess() {
                startActivity(new Intent(getActivity(), VerifyAccountActivity.class));
            }
        });
    }



    /**
     * Inflates and shows the dialog only on first use; later calls show it again if hidden. The
     * button listeners are replaced on each call, so they capture the latest account and second
     * argument for the loginByPassword retry. The VPN-logout button shows loading and starts the
     * LogoutListener VPN when the VPN is enabled.
     */
    private void showLoginOptionDialog(final String userId, final String iduser_name, int i) {
        if (dialogView == null) {
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_password, null);
            dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);
            dialogBuilder.setView(dialogView);
            vpnLogoutButton = (Button) dialogView.findViewById(R.id.but_vpn_logouts);
            vpnLoginButton = (Button) dialogView.findViewById(R.id.but_vpn_logins);
            loginLayout = (LinearLayout) dialogView.findViewById(R.id.ll_login);
            progressLayout = (LinearLayout) dialogView.findViewById(R.id.ll_progress);
            otpLoginButton = (Button) dialogView.findViewById(R.id.but_otp_logins);
            dialogMessageView = (TextView) dialogView.findViewById(R.id.one);
            verifyDialog = dialogBuilder.show();

        }
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
        // Mode 1 shows the login buttons with the session message; any other mode shows the
        // progress layout with the wait message.
        if (i == 1) {
            loginLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            dialogMessageView.setText(R.string.session_get);
        } else {
            loginLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            dialogMessageView.setText(R.string.two_minute);
        }
        vpnLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
                loginByPassword(userId, iduser_name);
            }
        });
        otpLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        vpnLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                verifyDialog.dismiss();
                showLoadingDialogWithExtraMessages(R.string.logining_vpn, true);
                boolean loadScanResult = VpnManager.loadScanResult(getActivity()).isEnabledVPN();
                if (loadScanResult) {
                    startGarsadexVpn();
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.server_vpn);
                }
            }
        });
    }


    /**
     * Checks the SMS code against buildCheckUrl with the same parameter builder as the password
     * login. Status 0 keeps loading and toasts logining; 6115 and 6114 hide loading with a
     * message; other statuses leave loading as it is.
     */
    final void requestSmsLogin(String userName, String smscode) {

        ServerConfig.setBaseUrl(HttpUrlPrefs.getHttpUrl(MelteRaApplication.getContext()));//请求被转到生产地址
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(MelteRaApplication.getContext());
        final String enterpriseId = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId;
        String url = ServerConfig.buildCheckUrl();// 短信登录验证码验证
        ApiRequest<BaseResponse> loginRequest = new ApiRequest<BaseResponse>(
                url,
                BaseResponse.class,
                ServerConfig.buildLoginParams(userName, smscode, enterpriseId),
                new Response.Listener<BaseResponse>() {


                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse.errorNumber == 0) {
                            showLoadingDialogWithExtraMessages(R.string.logining, true);
                        } else if (baseResponse.errorNumber == 6115) {
                            hideAll();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.code_numbers_null);
                        } else if (baseResponse.errorNumber == 6114) {
                            hideAll();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.code_error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideAll();
                    }
                }
        );
        // Same single-attempt 30 s policy and fragment tag as the password login request.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0f));
        loginRequest.setTag(getTagName());
        requestQueue.add(loginRequest);
    }



}
