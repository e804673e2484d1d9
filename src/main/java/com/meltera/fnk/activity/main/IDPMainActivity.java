/*
 * Hosts the signed-in main screen: a three-page ViewPager (grid, OTP, settings) driven by bottom
 * radio buttons, with the title, tab state and options menu kept in step through currentPage.
 * onCreate reads launch extras, sets up the pager and broadcast receivers, and, for a logged-in
 * session, chains an optional Garsadex VPN wait into an app version check and may open the Wi-Fi
 * connect screen. Each resume rebuilds userLoginLockManager, replays a recent unread push, closes
 * the unlock screens and refreshes notices and enterprise settings. Static flags needGestureUnlock
 * and needSecondaryUnlock are raised on pause or home press so that a later unlock is required.
 */
package com.meltera.fnk.activity.main;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadActivity;
import com.meltera.fnk.activity.face.FaceCameraActivity;
import com.meltera.fnk.activity.finger.UnlockByFingerPrintActivity;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.set.SecurityCenterActivity;
import com.meltera.fnk.activity.voice.VoicePrintActivity;
import com.meltera.fnk.activity.wifi.WiFiConnectActivity;
import com.meltera.fnk.adapter.IDPMainFragmentPagerAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.CheckVersion;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.domain.push.PushBaseMessage;
import com.meltera.fnk.gestureutils.LockPatternUtils;
import com.meltera.fnk.net.response.CheckVersionResponse;
import com.meltera.fnk.net.response.EnterpriseSettingInfoResponse;
import com.meltera.fnk.receiver.LockBroadcastReceiver;
import com.meltera.fnk.receiver.NetworkListeningBroadcastReceiver;
import com.meltera.fnk.service.PushMessageHandleService;
import com.meltera.fnk.utils.VersionChangeUtils;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ActivationReporter;
import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.AuthInterceptor;
import unnamed.GarsadexVpnListener;
import unnamed.CheckBoxDialog;
import unnamed.ConfirmCallback;
import unnamed.DeviceInfo;
import unnamed.DialogHelper;
import unnamed.ErrorCodeHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FingerprintChoiceDialog;
import unnamed.FingerprintUtil;
import unnamed.JsonParser;
import unnamed.KoalVpnUtils;
import unnamed.LockUtils;
import unnamed.LogUtil;
import unnamed.MasterPasswordUtil;
import unnamed.PasswordAlterLogoutAction;
import unnamed.RequestQueueProvider;
import unnamed.GarsadexVpnHelper;
import unnamed.SplashPrefs;
import unnamed.StatusCodeHolder;
import unnamed.EnterpriseConfig;
import unnamed.VolleyRetryPolicy;
import unnamed.VpnManager;
import unnamed.ScanKeyStore;

public class IDPMainActivity extends BaseLoadActivity implements GarsadexVpnListener {

    /**
     * Static so other classes can switch pages directly; it is reassigned in each onCreate and
     * points at the latest instance's pager.
     */
    public static ViewPager viewPager;

    /**
     * Chooses whether the start-work menu item shows on the OTP page: only values 1 and 2 show it,
     * and onBackPressed resets it to 0.
     */
    public static int menuMode;
    public static IDPMainActivity instance;
    /**
     * Shared unlock flags: both are set from the launch extra in onCreate and raised again by
     * onUserLeaveHint and onPause, depending on the stored lock type.
     */
    public static boolean needGestureUnlock = true;
    public static boolean needSecondaryUnlock = true;
    public static boolean fingerprintAvailable = true;
    public void setMenuMode(int mode) {
        this.menuMode = mode;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, so this entry point also works from a non-activity Context such
     * as a service or receiver.
     */
    public static void startWithGesture(Context context, boolean needGestureAction) {


        Intent intent = new Intent(context, IDPMainActivity.class);
        intent.putExtra("need_gesture_action", needGestureAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Unlike startWithGesture, no NEW_TASK flag is set, so the context passed in should be an
     * Activity.
     */
    public static void startWithDemoLogin(Context context, boolean needGestureAction, boolean demologin) {


        Intent intent = new Intent(context, IDPMainActivity.class);
        intent.putExtra("need_gesture_action", needGestureAction);
        intent.putExtra("demo_login_action", demologin);

        context.startActivity(intent);
    }

    @Override
    protected String getPageTag() {
        return IDPMainActivity.class.getSimpleName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    int currentPage = 0;
    CheckVersionResponse versionResponse;


    @Bind(R.id.rbGrid)
    RadioButton rbGrid;

    @Bind(R.id.rbOTP)
    RadioButton rbOTP;

    @Bind(R.id.rbSetting)
    RadioButton rbSetting;

    /**
     * Starts from the demo_login_action extra, and onCreate also sets it when the stored user id
     * matches the fixed id; setupPager and onPageSelected read it to choose the bank title over
     * the enterprise short name.
     */
    boolean demoLogin=false;
    boolean onCreated;

    private UserLoginAndLockManager userLoginLockManager = null;
    private NetworkListeningBroadcastReceiver networkReceiver;
    private LockBroadcastReceiver lockReceiver;
    /**
     * Static, so a value set through setSkipLockCheck is shared by every instance until it is set
     * again.
     */
    private static boolean skipLockCheck;
    JsonParser<PushBaseMessage> pushMessageParser = new JsonParser<>(PushBaseMessage.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance=this;

        // Both flags read the same need_gesture_action extra and default to true, so a plain
        // launch with no extras asks for unlock.
        IDPMainActivity.needGestureUnlock = getIntent().getBooleanExtra("need_gesture_action", true);
        IDPMainActivity.needSecondaryUnlock = getIntent().getBooleanExtra("need_gesture_action", true);
        demoLogin = getIntent().getBooleanExtra("demo_login_action", false);



        // The login-state check runs before super.onCreate, so it happens before the base class
        // does its own setup and before any layout is loaded.
        versionChangeUtils = new VersionChangeUtils(this);
        int b = SplashPrefs.getGuidePageUpdate(getApplicationContext());
        versionChangeUtils.checkLoginState(b,demoLogin);

        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_MelteRa);
        setContentView(R.layout.activity_index);            //Load layout


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // In demo login mode every later ApiUrls call uses the configured demo base URL, so this
        // has to run before any request below is built.
        if (AppConfig.getBoolean(MelteRaApplication.getContext(), "DemoLogin")) {
            ApiUrls.setBaseUrl(AppConfig.getString(MelteRaApplication.getContext(), "demo_login_url"));
        }
        LogUtil.info(IDPMainActivity.class.getSimpleName(), "IDPUser.isLogin(MelteRaApplication.getContext())->" + IDPUser.isLogin(MelteRaApplication.getContext())+";->"+AppConfig.getBoolean(MelteRaApplication.getContext(), "DemoLogin")+";->"+FingerprintUtil.isLogin(MelteRaApplication.getContext()));


        ButterKnife.bind(this);//Activity /Fragment Binder;

        // The guard avoids a second registration on the default bus; onDestroy unregisters with
        // the same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        //重新恢复推送
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        //初始化ViewPager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // setupPager relies on the ButterKnife-bound radio buttons and the viewPager found just
        // above, so it has to stay after both.
        setupPager();

        ActionBar t = getSupportActionBar();
        if (t != null) {
            t.setTitle("");
        }

        // This runs after setupPager has set the first title, so a switch to demo mode here only
        // changes titles chosen later by onPageSelected.
        if ("683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId)) {
            demoLogin = true;
        }


        //极光推送设置;
        String deviceId = DeviceInfo.getDeviceId();
        LogUtil.info(getPageTag(), getPageTag() + " 极光推送deviceId:" + deviceId + "===" + DeviceInfo.getApiVersion());

        // Both receivers are registered here and unregistered in onDestroy; the registrations are
        // paired, so moving one needs the other moved too.
        networkReceiver = new NetworkListeningBroadcastReceiver();
        //动态注册广播类
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        lockReceiver = new LockBroadcastReceiver();
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction("android.intent.action.LOCK");
        registerReceiver(lockReceiver, lockFilter);

        // Only a logged-in session starts the VPN-then-version check; the Wi-Fi launch below is
        // gated by the same flag.
        if (AppConfig.getBoolean(MelteRaApplication.getContext(), "islogin_status")) {
            // VPN + version check chain
            checkVpnThenVersion();
        }

        versionChangeUtils.migrateSecret();

        reportActivation();

        if (AppConfig.getBoolean(MelteRaApplication.getContext(), "islogin_status")) {
            launchWifiConnect();
        }
        onCreated = true;
    }

    /**
     * Opens WiFiConnectActivity only when Wi-Fi login is on and the user is not the fixed id,
     * passing print_success=1 when wifi_login_type is set; wifi_login_type is cleared in both
     * branches, so the extra is sent at most once for each time the flag is set.
     */
    private void launchWifiConnect() {
        if (AppConfig.getBoolean(this, "WiFiLoginState")
                && !"683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId)) {
            Intent intent = new Intent();
            intent.setClass(this, WiFiConnectActivity.class);
            if (AppConfig.getBoolean(this, "wifi_login_type")) {
                intent.putExtra("print_success", 1);
            }
            startActivity(intent);
            AppConfig.saveBoolean(this, "wifi_login_type", false);
        } else {
            AppConfig.saveBoolean(this, "wifi_login_type", false);
        }
    }

    private void reportActivation() {
        long aLong = AppConfig.getLong(this, "actviteData");
        long nowLong = System.currentTimeMillis();
        if ((aLong - nowLong) > (1000 * 60 * 60 * 24)) {
            String companyName = ScanKeyStore.getScanCompanyInfo(this).enterpriseFullName;
            String companyUser = IDPUser.getIDPUser(MelteRaApplication.getContext()).username;
            //激活
            ActivationReporter.reportActivation(this, companyName, companyUser, "ACTIVE");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }


    FingerprintChoiceDialog updateController;
    CheckBoxDialog updateChecker;

    /**
     * Garsadex VPN listener callback: after checkVpnThenVersion waits for the tunnel, the version
     * check runs once it reports success.
     */
    @Override
    public void onSuccess() {
        checkAppVersion();
    }

    /**
     * Guards every start: a user who is not logged in is sent to the login screen and this
     * activity finishes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!IDPUser.isLogin(MelteRaApplication.getContext())) {
            AccountActivity.open(this, AccountActivity.OpenType.Login, null);
            finish();
        }
    }


    /**
     * Error codes 0 and 1 both go through the handler, which then may show the P12 and fingerprint
     * upgrade dialog; other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(ErrorCodeHolder msg) {
        switch (msg.getValue()) {
            case 0:
            case 1:
                handler.sendEmptyMessage(0);
                break;
        }
    }


    /**
     * Needs userLoginLockManager, which is only created in onResume. On the first call the prompt
     * is chosen from whether account credentials exist; users who have them also get login type
     * "1".
     */
    final void showP12Dialog() {
        if (!AppConfig.getBoolean(this, "Frist_P12Data_Dialog")) {
            String p12Message;
            if (userLoginLockManager.hasAccountCredentials(IDPUser.getIDPUser(this).userId)) {  // P12登录用户升级
                p12Message = getString(R.string.update_to_fingerprint_head);   //判断是否有P12证书
                hasP12Certificate = true;
            } else {
                p12Message = getString(R.string.export_cer_of_ios);
                hasP12Certificate = false;
            }

            // Both early returns happen before the shown-once flag is saved, so a later call can
            // still show the dialog.
            if (IDPMainActivity.this.isFinishing()) {
                return;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            // The flag is saved before the dialog is shown, so the prompt appears at most once
            // even if the user never taps a button.
            AppConfig.saveBoolean(this, "Frist_P12Data_Dialog", true);
            if (hasP12Certificate) {
                userLoginLockManager.updateLoginType(IDPUser.getIDPUser(this).userId, "1");
            }
            alertDialog = DialogHelper.getInstance().showConfirmDialog(p12Message, this, new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(IDPMainActivity.this, SecurityCenterActivity.class);
                    IDPMainActivity.this.startActivity(intent);
                    alertDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    alertDialog.dismiss();
                }
            });
        } else {
            // On later calls no dialog appears; an account that has credentials but an empty
            // stored login type gets it set to "1".
            String local_login_type = userLoginLockManager.getLoginType(IDPUser.getIDPUser(this).userId);
            if (userLoginLockManager.hasAccountCredentials(IDPUser.getIDPUser(this).userId)) {
                if (TextUtils.isEmpty(local_login_type)) {
                    userLoginLockManager.updateLoginType(IDPUser.getIDPUser(this).userId, "1");
                }
            }
        }
    }

    /**
     * Message 0 comes from the ErrorCodeHolder subscriber; the fixed demo user id never gets the
     * P12 dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && !"683777773951403015".equals(IDPUser.getIDPUser(IDPMainActivity.this).userId)) {
                showP12Dialog();  //弹出P12和指纹升级提示语
            }
        }
    };

    AlertDialog alertDialog;
    private VersionChangeUtils versionChangeUtils;
    private GarsadexVpnHelper vpnCheckHelper;

    /**
     * Initializes the fragment pager (all views)
     */
    private void setupPager() {
        //Load adapter
        IDPMainFragmentPagerAdapter idpMainFragmentPagerAdapter = new IDPMainFragmentPagerAdapter(
                getApplicationContext(), getSupportFragmentManager());

        // Offscreen limit 3 covers all three pages, so none of the fragments is destroyed when the
        // user switches tabs.
        viewPager.setAdapter(idpMainFragmentPagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        showGridActions();
        currentPage = 0;
        if (demoLogin) {
            setTitles(new String[]{getString(R.string.title_bank)});
        } else {
            setTitles(new String[]{ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseShortName});
        }


        //底部导航栏监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Handles both swipes and programmatic setCurrentItem calls, keeping the title,
            // checked tab, currentPage and menu items in step; e.g. a swipe to position 1 sets the
            // OTP title, checks rbOTP and makes currentPage 1 before the menu is updated.
            @Override
            public void onPageSelected(final int position) {
                LogUtil.info("IDPMainActivity","position->"+position);

                switch (position) {
                    case 0:
                        if (demoLogin) {
                            setTitles(new String[]{getString(R.string.title_bank)});
                        } else {
                            setTitles(new String[]{ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseShortName});
                        }

                        selectTab(R.id.rbGrid);
                        currentPage = 0;
                        showGridActions();
                        break;
                    case 1:
                        setTitles(new String[]{getString(R.string.title_otp)});

                        selectTab(R.id.rbOTP);
                        currentPage = 1;
                        showTabActions();
                        break;
                    case 2:
                        setTitles(new String[]{getString(R.string.menu_main_setting)});

                        selectTab(R.id.rbSetting);
                        currentPage = 2;
                        showTabActions();
                        break;
                }
                // optionsMenu is null until onCreateOptionsMenu runs, so menu updates are skipped
                // until then.
                if (optionsMenu!=null) {
                    IDPMainActivity.this.onPrepareOptionsMenu(optionsMenu);
                }
            }

        });
        rbGrid.setOnClickListener(this);
        rbOTP.setOnClickListener(this);
        rbSetting.setOnClickListener(this);
    }

    @Override
    protected void onUsernameChanged() {
        super.onUsernameChanged();
    }


    /**
     * All three buttons are cleared first so exactly one ends up checked; the OTP and settings
     * tabs also post StatusCodeHolder(10) on the bus.
     */
    final void selectTab(int id) {
        rbOTP.setChecked(false);
        rbGrid.setChecked(false);
        rbSetting.setChecked(false);

        switch (id) {
            case R.id.rbGrid:
                rbGrid.setChecked(true);
                break;

            case R.id.rbOTP:
                EventBus.getDefault().post(new StatusCodeHolder(10));
                rbOTP.setChecked(true);
                break;

            case R.id.rbSetting:
                EventBus.getDefault().post(new StatusCodeHolder(10));
                rbSetting.setChecked(true);
                break;
        }
    }


    /**
     * Along with releasing the bus and receivers, this extends the master password, clears unlock
     * states and stores the current time as unlock_time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MasterPasswordUtil.extendMasterPassword(this);

        LockUtils.clearUnlockStates();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(lockReceiver);
        AppConfig.saveLong(this, "unlock_time", System.currentTimeMillis());
    }

    /**
     * Pressing home while a gesture pattern exists raises both unlock flags, so returning to the
     * app asks for unlock.
     */
    @Override
    protected void onUserLeaveHint() {

        if (LockPatternUtils.getInstance(this).hasPattern(this)) {
            IDPMainActivity.needGestureUnlock = true;
            IDPMainActivity.needSecondaryUnlock = true;
        } else {
            LogUtil.info("HOME","0000");
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onResume() {

        // versionChangeUtils is normally made in onCreate; this rebuilds it if the field is ever
        // null.
        if (null == versionChangeUtils) {
            versionChangeUtils = new VersionChangeUtils(this);
        }

        // A new manager is built on every resume, and onPause and showP12Dialog both read this
        // field.
        userLoginLockManager = new UserLoginAndLockManager(this);
        UserState state = userLoginLockManager.getUserState(IDPUser.getIDPUser(this).userId);
        // With lock type 0, the newest unread push is handled here: the notification with id 1 is
        // cancelled and all pushes are marked read.
        if (state.getLockType() == 0) {
            PushInfo pushInfo = userLoginLockManager.getLatestUnreadPush();
            if (pushInfo.getDatetime() != null) {
                NotificationManager manager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
                manager.cancel(1);
                userLoginLockManager.markAllPushRead();
                // The push time is read as epoch milliseconds and only pushes at most 30 000 ms
                // old are replayed; e.g. one received 10 s ago starts PushMessageHandleService,
                // but one 45 s old is only marked read.
                if (System.currentTimeMillis() - Long.valueOf(pushInfo.getDatetime()) <= 30 * 1000L) {
                    PushMessageHandleService.start(this, pushInfo.getMessage());
                }
            }
        }

        super.onResume();

        // Any unlock screens still open (gesture, fingerprint, face, voice) are closed once the
        // main screen is back in front.
        GestureActivity.finishInstance();
        UnlockByFingerPrintActivity.finishInstance();
        FaceCameraActivity.finishInstance();
        VoicePrintActivity.finishInstance();
        instance = this;

        // Check forced APK update
        String forceApkVersion = AppConfig.getString(this, "forceApkVersion");
        // A stored forced version that differs from the installed version name reruns the
        // VPN-then-version check, but only when updateChecker exists and is not showing; the
        // stored value is cleared first, so this happens once per saved value.
        if (!TextUtils.isEmpty(forceApkVersion)) {
            String currentVersion = AppUtils.getVersionName(this);
            if (!currentVersion.equals(forceApkVersion)) {
                if (updateChecker != null && !updateChecker.isDialogShowing2()) {
                    AppConfig.saveString(this, "forceApkVersion", "");
                    checkVpnThenVersion();
                }
            }
        }

        // onCreated is set true at the end of onCreate.
        if(onCreated){
            fetchNotice();
        }

        fetchEnterpriseSettings();

    }

    private void fetchEnterpriseSettings() {
        // Runs on every resume: a response that reports the enterprise as locked runs
        // PasswordAlterLogoutAction, and errors are ignored.
        RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(this);

        ApiRequest<EnterpriseSettingInfoResponse> enterpriseRequest = new ApiRequest<>(
                ApiUrls.enterpriseSettingInfoUrl(),
                EnterpriseSettingInfoResponse.class,
                ApiUrls.requestHeaders(),
                ApiUrls.enterpriseParams(ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId),
                (response) -> {
                    if (response != null && response.isLocked()) {
                        new PasswordAlterLogoutAction().execute(IDPMainActivity.this);
                    }
                }
                , (error) -> {

        });
        VolleyRetryPolicy.applyRetryPolicy(enterpriseRequest);
        // The class-name tag lets requests from this screen be found and cancelled on the Volley
        // queue by tag.
        enterpriseRequest.setTag(IDPMainActivity.class.getSimpleName());

        requestQueue.add(enterpriseRequest);
    }

    /**
     * The version check waits for the VPN only when the scan result enables VPN and the vendor is
     * GARSADEX; then an already-connected tunnel checks at once, and otherwise the helper is made
     * once and onSuccess runs the check later.
     */
    private void checkVpnThenVersion() {
        if (VpnManager.loadScanResult(this).isEnabledVPN() &&
                "GARSADEX".equals(EnterpriseConfig.getVpnVendor(this))) {
            if (GarsadexVpnHelper.isVpnConnected()) {
                checkAppVersion();
            } else {
                if (vpnCheckHelper == null) {
                    vpnCheckHelper = new GarsadexVpnHelper(this, getApplication(), 0);
                }
                vpnCheckHelper.setListener(this);
            }
        } else {
            checkAppVersion();
        }
    }

    /**
     * Posts the API version and app version name as JSON with a bearer access token; the URL may
     * go through the KOAL proxy, and the reply is handled asynchronously by VersionCheckCallback.
     */
    private void checkAppVersion() {
        String checkUrl = ApiUrls.checkVersionUrl();
        OkHttpClient client;
        // An SPG-certified install gets a client with the auth interceptor; otherwise a default
        // OkHttpClient is used.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().create());
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        CheckVersion checkVersion = new CheckVersion(DeviceInfo.getApiVersion(), AppUtils.getVersionName(this));
        String data = new Gson().toJson(checkVersion);
        String token = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;

        RequestBody body = RequestBody.create(JSON, data);
        client.newCall(new Request.Builder().url(KoalVpnUtils.proxyIfEnabled(this, checkUrl)).header("Authorization", "bearer " + token)
                .post(body).build()).enqueue(new VersionCheckCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Lock type 1 raises the gesture flag and lock type 2 the secondary flag, so the next
        // return asks for the matching unlock; other types leave both flags unchanged.
        UserState state = userLoginLockManager.getUserState(IDPUser.getIDPUser(this).userId);
        if (state.getLockType() == 1) {
            IDPMainActivity.needGestureUnlock = true;
        }
        if (state.getLockType() == 2) {
            IDPMainActivity.needSecondaryUnlock = true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // menuMode is reset so the start-work menu item is hidden on the OTP page until it is set
        // again.
        menuMode = 0;
    }

    Menu optionsMenu;

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * setCurrentItem also fires onPageSelected when the page changes, so the title and checked tab
     * are updated there; this handler sets currentPage and the page actions itself as well.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rbGrid:
                viewPager.setCurrentItem(0);
                showGridActions();
                LogUtil.info("IDPMainActivity","onClick 1"+"currentPage->"+currentPage);
                currentPage = 0;
                break;
            case R.id.rbOTP:
                viewPager.setCurrentItem(1);
                LogUtil.info("IDPMainActivity","onClick 2"+" currentPage->"+currentPage);
                currentPage = 1;
                showTabActions();
                break;

            case R.id.rbSetting:
                viewPager.setCurrentItem(2);
                LogUtil.info("IDPMainActivity","onClick 3 currentPage->"+currentPage);

                currentPage = 2;
                showTabActions();

                break;
        }
        // The menu is refreshed by hand so item visibility follows the newly set currentPage
        // without waiting for the system to prepare it.
        if (optionsMenu!=null) {
            this.onPrepareOptionsMenu(optionsMenu);
        }
    }

    /**
     * Status codes 13 and 14 both scroll smoothly to the OTP page; other values are ignored here.
     */
    @Subscribe
    public void onEventMainThread(StatusCodeHolder event) {
        if (event.getValue() == 14) {
            viewPager.setCurrentItem(1, true);
        } else if (event.getValue() == 13) {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onResult(int position) {
    }


    /**
     * Page 2 hides all four items; page 1 hides all but start-work, shown only for menuMode 1 or
     * 2; any other page shows change-campaign, sort and feedback and hides start-work.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        LogUtil.info("IDPMainActivity", "点中。。");
        LogUtil.info("IDPMainActivity", "currentPage->" + currentPage);

        if (currentPage == 2) {//设置页面关闭所有
            menu.findItem(R.id.action_change_compaign).setVisible(false);
            menu.findItem(R.id.action_sort).setVisible(false);
            menu.findItem(R.id.action_start_work).setVisible(false);
            menu.findItem(R.id.action_feedback).setVisible(false);

        } else if (currentPage == 1) {
            menu.findItem(R.id.action_change_compaign).setVisible(false);
            menu.findItem(R.id.action_sort).setVisible(false);
            menu.findItem(R.id.action_feedback).setVisible(false);

            if (menuMode == 1 || menuMode == 2) {
                menu.findItem(R.id.action_start_work).setVisible(true);
            } else {
                menu.findItem(R.id.action_start_work).setVisible(false);
            }

        } else {
            menu.findItem(R.id.action_change_compaign).setVisible(true);
            menu.findItem(R.id.action_sort).setVisible(true);
            menu.findItem(R.id.action_start_work).setVisible(false);
            menu.findItem(R.id.action_feedback).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * With fragments on the back stack, Back pops all of them at once (null name with the
     * inclusive flag) and consumes the key; otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && backStackCount > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static setter, so the flag can be set before or without any instance; isSkipLockCheck reads
     * the same shared value.
     */
    public static void setSkipLockCheck(boolean skip) {
        skipLockCheck = skip;
    }

    public boolean isSkipLockCheck() {
        return skipLockCheck;
    }

    private boolean hasP12Certificate = false;

    /**
     * GET request to the notice URL with the scanned enterprise id appended; its client is chosen
     * by SPG certification like checkAppVersion's, and CompanyInfoCallback handles the reply.
     */
    private void fetchNotice() {
        String enterpriseId = ScanKeyStore.getCanEnterpriseId(this);
        String url = ApiUrls.noticeUrl() + enterpriseId;
        OkHttpClient client;

        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().create(this));
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }

        Request.Builder requestBuilder = new Request.Builder();
        client.newCall(requestBuilder.url(url)
                .build()).enqueue(new CompanyInfoCallback(this));


    }
}
