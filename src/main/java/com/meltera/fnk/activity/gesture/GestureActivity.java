/*
 * Runs the gesture-lock screen in a mode chosen by boolean intent extras: verifying a stored
 * pattern, editing it, or setting a new one. onCreate reads the extras, then setupLockView and
 * setupLockMode configure lvLock and the texts from stored user state. That state is keyed by the
 * bound username for login launches and by the IDP user id otherwise. lockListener handles the
 * view's results: it saves state, posts MessageEvent codes over EventBus, and finishes. After a
 * lockout or a forget tap, the user re-verifies, and a successful server check in onConfirmed
 * leads to finishGestureSetup.
 */
package com.meltera.fnk.activity.gesture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AuthenticateBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.gesturelock.enums.LockMode;
import com.meltera.fnk.gesturelock.view.CustomLockView;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.utils.JzytJin;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AesUtils;
import unnamed.PlatformHostnameVerifier;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AuthInterceptor;
import unnamed.AuthResult;
import unnamed.ConfirmListener;
import unnamed.EnterpriseConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.InfoDialog;
import unnamed.JsonParser;
import unnamed.MessageDialogListener;
import unnamed.MessageEvent;
import unnamed.TagEvent;
import unnamed.ProgressHelper;
import unnamed.RefreshCallback;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.StatusCodeHolder;
import unnamed.ToastUtils;
import unnamed.TokenRefresher;
import unnamed.VerifyCodeDialog;
import unnamed.LockListener;

public class GestureActivity extends BaseSecurityActivity implements
        View.OnClickListener {

    /**
     * Launch-origin flags, all read from intent extras in onCreate. Together they pick the branch
     * in setupLockMode, which identity key is read and written, which hint text shows, and how the
     * back button behaves.
     */
    private boolean fromLockType;
    boolean fromSetting;
    private boolean fromIdpCompany;
    /**
     * Static, so the value is shared across instances and stays after this screen finishes.
     * onCreate overwrites it on every launch, defaulting to false.
     */
    static public boolean fromLogin;
    boolean fromGestureManagerUpdate;
    boolean fromGestureManager;
    boolean fromSecurityCenter;
    /**
     * Cleared again once securityCallback has been notified, so a later success or lockout on this
     * instance does not try to notify it twice.
     */
    boolean fromChangeSecurity = false;

    @Bind(R.id.tv_text) TextView tvText;
    @Bind(R.id.lv_lock) CustomLockView lvLock;
    @Bind(R.id.tv_hint) TextView tvHint;
    @Bind(R.id.tv_forget_my_gesture) TextView tvForgetMyGesture;
    @Bind(R.id.img_gesture_logo) ImageView imgGestureLogo;
    @Bind(R.id.fl_title) FrameLayout flTitle;
    @Bind(R.id.img_back) ImageView imgBack;
    /** 企业名称*/
    @Bind(R.id.tv_company_name) TextView tvCompanyName;

    /**
     * Kept as a field so showPhoneDialog can check isDialogShowing and skip building a second
     * dialog while one is up.
     */
    VerifyCodeDialog phoneDialog;

    /**
     * Only index 1 is used: it counts 401 responses in onConfirmed. Trace: first 401 sets 1, and
     * after refresh 1 < 2 retries. A second 401 sets 2, 2 < 2 fails, the counter resets to 0 and a
     * network-fail toast shows. A 200 also resets it to 0.
     */
    static final int[] retryCounts = new int[]{0,0};
    InfoDialog confirmDialog;
    AlertDialog alertDialog;
    //动作手势锁
    public static String passKeyMapName = "PASS_KEY_MAP";
    public static String intentSecondKeyMapName = "INTENT_SECONDACTIVITY_KEY_MAP";
    /**
     * Null until onCreate creates it. Every save and read of lock state on this screen goes
     * through this instance except the local one in finishGestureSetup.
     */
    UserLoginAndLockManager userLockManager = null;
    private EventBus eventBus;
    private AlertDialog loadingDialog;
    /**
     * Stored error count as a string, read in onCreate and parsed with Integer.parseInt in
     * setupLockView and configureLock. A non-numeric value would throw NumberFormatException
     * during onCreate.
     */
    private String lockCountText;
    /**
     * Value 1 marks the identity as locked after repeated failures. It is set in setupLockView,
     * which runs before setupLockMode, so configureLock can replace the hint with the locked text.
     */
    private int fiveGestureState;

    /**
     * Receives outcomes from lvLock. Every callback updates tvHint; success and lockout also
     * persist state and either finish the screen or start re-verification.
     */
    LockListener lockListener = new LockListener() {

        @Override
        public void onPasswordSuccess(String key,
                                      int[] keyMap) {
            // Loading state is ended and the hint reset to the mode title before any saving, so
            // the view no longer shows the in-progress state while events are posted.
            endVerifying();
            tvHint.setText(getModeTitle());
            AppLogger.info("GestureActivity","name->"+ IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                    username+"000"+IDPUser.getBindUsername(MelteRaApplication.getAppContext())+"isFromLogin"+fromLogin);
            // MessageEvent codes posted here by origin: 0 setting, 1 login, 12 plain unlock, 4
            // security centre.
            if (fromSetting){
                EventBus.getDefault().post(new MessageEvent(0));
            }

            if (fromLogin){
                userLockManager.saveLockAndGesture(IDPUser.getBindUsername(MelteRaApplication.getAppContext()),1, key);
                EventBus.getDefault().post(new MessageEvent(1));
            }
            // Gesture-manager launches save with flag 0 and post no event. Every other launch
            // saves with flag 1 and records unlock_time. For a security-centre launch this else
            // branch runs first, saving 1 and posting 12, and then the block below saves 0 and
            // posts 4.
            if (fromGestureManager){
                    userLockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                            userId, 0,key);
            }else {
                if (fromLogin){
                    SpUtils.saveLong(GestureActivity.this,"unlock_time",System.currentTimeMillis());
                    userLockManager.saveLockAndGesture(IDPUser.getBindUsername(MelteRaApplication.getAppContext()),1, key);
                }else {
                    SpUtils.saveLong(GestureActivity.this,"unlock_time",System.currentTimeMillis());
                    userLockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                            userId, 1, key);
                    EventBus.getDefault().post(new MessageEvent(12));
                }
            }
            if (fromSecurityCenter){
                userLockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                        userId, 0, key);
                EventBus.getDefault().post(new MessageEvent(4));
            }
            handlePendingPush(GestureActivity.this);
            // The callback is dropped after use, so a later launch without a new
            // startChangeSecurity call cannot notify the previous caller.
            if (fromChangeSecurity && securityCallback != null) {
                securityCallback.onSuccess();
                securityCallback = null;
                fromChangeSecurity = false;
            }
            finish();
        }

        @Override
        public void onErrorNumberChanged(String key) {
            // key carries the error count as a string. It is both shown and persisted, so the next
            // onCreate restores it through getGestureErrorNumber and setErrorNumber.
            tvHint.setText(String.format(getString(R.string.gesture_mode_error),key));
            SpUtils.saveGestureErrorNumber(GestureActivity.this,key);
        }

        @Override
        public void onRemainTimes(int remainTimes) {
            tvHint.setText((String.format(getString(R.string.another_try),remainTimes)));
        }

        @Override
        public void onFirstPatternDrawn(LockMode mode, String key,
                                           int[] keyMap) {
            tvHint.setText(getString(R.string.draw_pattern_again));
        }

        @Override
        public void onPatternMismatch() {
            // In edit mode a mismatch retitles the screen to reset and hides the forget link.
            if (fromGestureManagerUpdate) {
                tvText.setText(getString(R.string.reset_gesture));
                tvForgetMyGesture.setVisibility(View.GONE);
            }
            tvHint.setText(R.string.gesture_length_mismatch);
        }

        @Override
        public void onPatternTooShort() {
            tvHint.setText(getString(R.string.gesture_mode_error_less));
        }

        @Override
        public void onLocked() {

            // Persisting flag 1 through saveFiveGesture makes setupLockView show the locked hint
            // on the next launch as well. Login launches get a dialog whose result posts
            // MessageEvent 2 and exits; other launches must re-verify.
            tvHint.setText(R.string.lock_gesture);
            if (fromLogin){
                userLockManager.saveFiveGesture(IDPUser.getBindUsername(GestureActivity.this),1);
                AppLogger.info("GestureActivity","isFromLogin");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                confirmDialog = new InfoDialog(
                        GestureActivity.this, new MessageDialogListener() {
                    @Override
                    public void onResult(String msg) {
                        AppLogger.info("GestureActivity","!!!isFromLogin");
                        EventBus.getDefault().post(new MessageEvent(2));
                        finish();
                    }
                },getString(R.string.get_out_tip),getString(R.string.btn_ok),true);
            }else {
                userLockManager.saveFiveGesture(IDPUser.getIDPUser(GestureActivity.this).
                        userId, 1);

                // Phone-code verification is used only when the vendor setting equals the checked
                // literal and the SPG_Cert_Status flag is true; otherwise the base activity's
                // verify prompt is shown. The forget link in onClick applies the same rule.
                if("SPG".equals(EnterpriseConfig.getVpnVendor(GestureActivity.this))
                        && SpUtils.getBoolean(GestureActivity.this, "SPG_Cert_Status")){
                    showPhoneDialog();
                }else{
                    showVerifyPrompt(GestureActivity.this, "GestureActivity");
                }
            }

            // Any waiting change-security caller is told of the failure and then dropped.
            if (securityCallback != null) {
                securityCallback.onFailure();
                securityCallback = null;
                fromChangeSecurity = false;
            }
        }
    };

    /**
     * Static so it carries the caller's callback from startChangeSecurity into the instance that
     * the started intent creates.
     */
    static AuthResult securityCallback;

    /**
     * Order matters. ButterKnife.bind must precede any view access. The extras and lockCountText
     * must be read before setupLockView, which uses fromLogin and parses the count. setupLockView
     * must run before setupLockMode so fiveGestureState is known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        MelteRaApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        eventBus = EventBus.getDefault();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!eventBus.isRegistered(this)){
            eventBus.register(this);
        }

        fromSetting = getIntent().getBooleanExtra("fromBySetting", false);
        fromLogin = getIntent().getBooleanExtra("fromByLogin", false);
        fromLockType = getIntent().getBooleanExtra("isFromLockType", false);
        fromIdpCompany = getIntent().getBooleanExtra("isFromIDPCompany", false);
        fromGestureManager = getIntent().getBooleanExtra("isFromGestureManager", false);
        fromGestureManagerUpdate = getIntent().getBooleanExtra("isFromGestureManagerUpdate", false);
        fromSecurityCenter = getIntent().getBooleanExtra("isFormSecurityCenter", false);
        fromChangeSecurity = getIntent().getBooleanExtra("isFromChangeSecurity", false);
        userLockManager = new UserLoginAndLockManager(this);
        lockCountText = SpUtils.getGestureErrorNumber(this);
        setupLockView();
        lvLock.setLockListener(lockListener);
        tvForgetMyGesture.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        setupLockMode();
        loadCompanyLogo();
    }

    /**
     * 发起手势验证，验证结果通过回调返回
     */
    public static void startChangeSecurity(Context activity, AuthResult callback){
        // Only one caller can wait at a time, because a second call replaces the stored callback
        // before the first has been notified.
        securityCallback = callback;
        Intent intent = new Intent(activity, GestureActivity.class);
        intent.putExtra("isFromChangeSecurity", true);
        activity.startActivity(intent);
    }

    /**
     * Applies the shared view settings: visible track, restored error count, a minimum of four
     * points, and the storage key. It then loads the lockout flag for the identity that matches
     * the launch origin.
     */
    private void setupLockView() {
        lvLock.setShowTrack(true);
        lvLock.setErrorNumber(Integer.parseInt(lockCountText));
        lvLock.setPasswordMinLength(4);
        lvLock.setShowErrorTrack(true);
        lvLock.setSaveLockKey(passKeyMapName);
        if (fromLogin){
            fiveGestureState = userLockManager.getUserState(IDPUser.getBindUsername(GestureActivity.this)).getFiveGesture();
            AppLogger.info("GestureActivity",IDPUser.getBindUsername(GestureActivity.this) + "111=="+ fiveGestureState);
        }else {
            fiveGestureState = userLockManager.getUserState(IDPUser.getIDPUser(GestureActivity.this).
                    userId).getFiveGesture();
            AppLogger.info("GestureActivity",IDPUser.getIDPUser(GestureActivity.this).
                    userId + "111==" + fiveGestureState);
        }
        if (fiveGestureState == 1){
            tvHint.setText(getString(R.string.lock_gesture));
        }
    }

    /**
     * NO_CACHE makes Picasso skip the disk cache and fetch again. The same drawable serves as
     * placeholder and error image, so a failed load still shows the default logo.
     */
    public void loadCompanyLogo() {
        ScanData scanCompanyInfo = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
        tvCompanyName.setText("- " + scanCompanyInfo.enterpriseFullName + " -");
        Picasso.with(this).load(scanCompanyInfo.logoUrl).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.companylogo).error(R.drawable.companylogo).into(imgGestureLogo);
    }

    /**
     * Only tag value 3 closes the screen; any other value is logged and ignored.
     */
    @Subscribe
    public void onEventMainThread(TagEvent event) {
        AppLogger.info("GestureActivity", "event.getTag()-->" + event.getValue());
        switch (event.getValue()) {
        case 3:
            GestureActivity.this.finish();
            break;
        }
    }


    /**
     * The first matching flag wins, in this order: login, update, lock type, IDP company, the
     * verify group, then the default. For example, a plain unlock with no flags verifies the
     * pattern, hides the title bar and offers the password fallback.
     */
    private void setupLockMode() {
        String title;
        UserState userState;
        if (fromLogin) { //从登录界面过来
            title = getString(R.string.verify_password);
            userState = userLockManager.getUserState(IDPUser.getBindUsername(MelteRaApplication.getAppContext()));
            configureLock(LockMode.VERIFY_PASSWORD, userState.getGesture(), title);
            tvForgetMyGesture.setText(getString(R.string.cancel_login));
            tvForgetMyGesture.setVisibility(View.VISIBLE);
            flTitle.setVisibility(View.GONE);
            flTitle.setVisibility(View.VISIBLE);
        } else if (fromGestureManagerUpdate) {//从更新手势界面过来
            title = getString(R.string.verify_password);
            userState = userLockManager.
                    getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                            userId);
            configureLock(LockMode.EDIT_PASSWORD, userState.getGesture(), title);
            tvForgetMyGesture.setText(getString(R.string.forget_gesture_password));
            tvForgetMyGesture.setVisibility(View.VISIBLE);
            flTitle.setVisibility(View.VISIBLE);
        } else if (fromLockType) { //从设置界面过来
            userState = userLockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                    userId);
            if (TextUtils.isEmpty(userState.getGesture())) {
                title = getString(R.string.set_lock_gesture);
            } else {
                title = getString(R.string.reset_gesture);
            }
            // configureLock receives an empty title here, but the final setText after the branches
            // writes the computed set or reset title, so that title is what shows.
            configureLock(LockMode.SETTING_PASSWORD, userState.getGesture(), "");
            tvForgetMyGesture.setVisibility(View.GONE);
            flTitle.setVisibility(View.VISIBLE);
        } else if (fromIdpCompany) {
            title = getString(R.string.set_lock_gesture);
            userState = userLockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                    userId);
            configureLock(LockMode.SETTING_PASSWORD, userState.getGesture(), title);
            tvForgetMyGesture.setText(getString(R.string.forget_gesture_password));
            tvForgetMyGesture.setVisibility(View.GONE);
            flTitle.setVisibility(View.VISIBLE);
        } else if (fromSetting || fromGestureManager || fromSecurityCenter || fromChangeSecurity) {//从设置，手势管理,安全中心过来
            title = getString(R.string.verify_password);
            userState = userLockManager.
                    getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                            userId);
            configureLock(LockMode.VERIFY_PASSWORD, userState.getGesture(), title);
            tvForgetMyGesture.setText(getString(R.string.forget_gesture_password));
            tvForgetMyGesture.setVisibility(View.VISIBLE);
            flTitle.setVisibility(View.VISIBLE);
        } else {
            title = getString(R.string.verify_password);
            userState = userLockManager.
                    getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                            userId);
            configureLock(LockMode.VERIFY_PASSWORD, userState.getGesture(), title);
            tvForgetMyGesture.setText(R.string.forget_gesture_use_password);
            tvForgetMyGesture.setVisibility(View.VISIBLE);
            flTitle.setVisibility(View.GONE);
        }
        tvText.setText(title);
    }


    /**
     * Sets the mode and restores the error count on the view. Verify and edit modes get the old
     * pattern to compare against, and a hint chosen by origin; setting mode gets only the length
     * hint.
     */
    private void configureLock(LockMode mode, String oldPassword, String modeTitle) {
        lvLock.setMode(mode);
        lvLock.setErrorNumber(Integer.parseInt(lockCountText));
        lvLock.setAutoLink(false);
        if (mode != LockMode.SETTING_PASSWORD) {
            if (fromGestureManagerUpdate || fromSetting || fromGestureManager || fromSecurityCenter || fromChangeSecurity){
                tvHint.setText(R.string.draw_pattern_to_unlock);
            }else {
                tvHint.setText(R.string.draw_pattern_to_unlock_no_forget);
            }
            // The locked hint takes priority over the origin-based hint chosen just above.
            if (fiveGestureState == 1){
                tvHint.setText(getString(R.string.lock_gesture));
            }
            lvLock.setOldPassword(oldPassword);
        } else {
            tvHint.setText(R.string.set_gesture_less);
        }
        tvText.setText(modeTitle);
    }


    /**
     * Dialogs are dismissed so they do not outlive the activity window. Unregistering stops
     * EventBus from delivering events to a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        MelteRaApplication.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null if the view's mode matches none of the four listed cases.
     */
    final String getModeTitle() {
        String modeTitle = null;
        switch (lvLock.getMode()) {
            case SETTING_PASSWORD:
                modeTitle = getString(R.string.lock_mode_title_gesture_setting);
                break;
            case EDIT_PASSWORD:
                modeTitle = getString(R.string.modify_gesture_title_layout);
                break;
            case VERIFY_PASSWORD:
                modeTitle = getString(R.string.lock_mode_title_gesture_unlock);
                break;
            case CLEAR_PASSWORD:
                modeTitle = getString(R.string.lock_mode_title_gesture_error);
                break;
        }
        return modeTitle;
    }

    /**
     * For a login launch, the forget link becomes a cancel that posts MessageEvent 2 and closes.
     * Other launches follow the same re-verification choice as onLocked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_my_gesture:
                if (fromLogin) {
                    EventBus.getDefault().post(new MessageEvent(2));
                    finish();
                } else {
                    if ("SPG".equals(EnterpriseConfig.getVpnVendor(this))
                            && SpUtils.getBoolean(this, "SPG_Cert_Status")) {
                        showPhoneDialog();
                    } else {
                        showVerifyPrompt(this, "GestureActivity");
                    }
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Returns early if the screen is finishing or a phone dialog is already showing. The phone
     * number is masked before it goes into the message. Confirm runs finishGestureSetup; cancel
     * only dismisses the dialog.
     */
    private void showPhoneDialog() {
        if (isFinishing()) {
            return;
        }
        if (phoneDialog != null && phoneDialog.isDialogShowing()) {
            return;
        }
        String phone = IDPUser.getIDPUser(this).phone;
        String maskSensitiveText = SessionCleaner.maskSensitiveText(phone);
        String format = String.format(MelteRaApplication.getAppContext().getString(R.string.device_confirm_content), maskSensitiveText);
        phoneDialog = new VerifyCodeDialog(this, getResources().getString(R.string.device_title),format,
                getString(R.string.btn_cancel),getString(R.string.no_forget_gesture),new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
                finishGestureSetup();
            }

            @Override
            public void onCancel() {
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
            }
        });

    }


    /**
     * The local manager shadows the field, and GestureActivity.this selects the field's instance.
     * loginType is read before any write. The last branch keeps it in the new UserState; the other
     * branches write 0. Each branch clears the lockout flag and writes an empty gesture.
     */
    final void finishGestureSetup() {
        UserLoginAndLockManager userLockManager = new UserLoginAndLockManager(this);
        int loginType = userLockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getLoginType();
        if (fromLockType) {
            GestureActivity.this.userLockManager.saveFiveGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).
                    userId,0);
            userLockManager.saveLoginAndLock(new UserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId,0,0,""));
            endVerifying();
            finish();
        } else {
            if (fromLogin) {
                GestureActivity.this.userLockManager.saveFiveGesture(IDPUser.getBindUsername(MelteRaApplication.getAppContext()),0);
                userLockManager.saveLoginAndLock(new UserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId,0,0,""));
                endVerifying();
                AppLogger.info("TAG","finish--ensureUserPsw->" );
                EventBus.getDefault().post(new MessageEvent(1));
                finish();
            }else {
                GestureActivity.this.userLockManager.saveFiveGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId,0);
                userLockManager.saveLoginAndLock(new UserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId,loginType,0,""));
                EventBus.getDefault().post(new MessageEvent(2));
                SessionCleaner.hideKeyboard(GestureActivity.this);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }
        }
        // finish() only schedules closing, so this line still runs on every branch.
        handlePendingPush(GestureActivity.this);
    }

    /**
     * Any origin flag just closes the screen. A plain unlock instead sends the user to the home
     * screen and broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, leaving this activity in place rather
     * than finishing it.
     */
    @Override
    public void onBackPressed() {
        if (fromSetting || fromLockType || fromLogin|| fromGestureManagerUpdate || fromGestureManager||fromSecurityCenter ||fromChangeSecurity) {
            finish();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intent.putExtra("reason", "Home");
            sendBroadcast(intent);
        }

    }

    /**
     * Encrypts the confirmed value with AesUtils, using the key from keyFromJNI, and posts it as
     * JSON with the bearer access token. A response with errorNumber 0 leads to
     * finishGestureSetup; 401 triggers a token refresh and at most one retry.
     */
    @Override
    public void onConfirmed(final String gesture) {
        String token = new JzytJin().keyFromJNI();
        final String encryUsername = AesUtils.encrypt(gesture, token);

        String serverURLValue = ServerConfig.getGestureAuthUrl();
        OkHttpClient httpClient;
        // The SPG-certified path adds AuthInterceptor and PlatformHostnameVerifier to the client;
        // otherwise a default OkHttpClient is used.
        if (SessionCleaner.isSpgCertified(this)) {//是否经过SPG认证
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().create(this));
            PlatformHostnameVerifier platformHostnameVerifier = new PlatformHostnameVerifier();
            httpClientBuilder.hostnameVerifier(platformHostnameVerifier);
            httpClient = httpClientBuilder.build();
        } else {
            httpClient = new OkHttpClient();
        }
        MediaType csjon = MediaType.parse("application/json; charset=utf-8");
        AuthenticateBean bean = new AuthenticateBean(encryUsername);
        AppLogger.info("GestureActivity","bean->"+bean.toString());
        RequestBody body = RequestBody.create(csjon,
                new Gson().toJson(
                        bean
                ));
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        Call call = httpClient.newCall(new Request.Builder()
                .url(serverURLValue)
                .addHeader("Authorization", "bearer " + accessToken)
                .post(body)
                .build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.info("GestureActivity","e-->"+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ProgressHelper.hideProgress();
                        ToastUtils.showToastRes(GestureActivity.this,
                                R.string.network_fail);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                AppLogger.info("GestureActivity","response.code()-->"+httpResponse.code());
                // On 401 the token is refreshed and, while the counter stays below 2, onConfirmed
                // runs again with the same gesture and rebuilds the request.
                if (httpResponse.code() == 401) {
                    retryCounts[1]++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(),new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            if (retryCounts[1] < 2) {
                                onConfirmed(gesture);
                            }else {
                                retryCounts[1] = 0;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        ToastUtils.showToastRes(GestureActivity.this,
                                                R.string.network_fail);
                                    }
                                });
                            }

                        }
                    });
                }else if (httpResponse.code() == 200){
                    // On 200 the body is parsed as BaseResponse. errorNumber 0 finishes setup and
                    // 400 shows the wrong-gesture toast. Other errorNumber values, and HTTP
                    // statuses other than 200 and 401, leave the screen unchanged.
                    retryCounts[1] = 0;
                    String string = httpResponse.body().string();
                    BaseResponse base = JsonParser.fromJson(string, BaseResponse.class);

                    if (base == null) {
                        dismissLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.response_parse_error);
                            }
                        });
                        return;
                    }
                    AppLogger.info("GestureActivity","base.errorNumber-->"+base.errorNumber);
                    if (base.errorNumber == 0){
                        dismissLoading();
                        finishGestureSetup();
                    }else if (base.errorNumber == 400) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showToastRes(GestureActivity.this,
                                        R.string.gesture_error_number);
                            }
                        });
                    }
                }

            }
        });

    }
    /**
     * Does nothing while the activity is finishing, and dismisses the loading dialog only if it
     * exists and is showing.
     */
    final void dismissLoading(){
        if (isFinishing()) {
            return;
        }

        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Status value 5 closes the screen unless it is already finishing; other values are ignored.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder statusCode) {
        switch (statusCode.getValue()) {
            case 5:
                if (isFinishing()) {
                    return;
                }
                GestureActivity.this.finish();
                break;
        }
    }

}
