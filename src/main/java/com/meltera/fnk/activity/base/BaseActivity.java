/*
 * Base screen that decides, each time a screen returns to the foreground, whether the user must
 * pass a lock screen, and that drives VPN setup, push and analytics lifecycle calls. onCreate adds
 * the activity to the application and registers it as a listener on four preference stores;
 * onDestroy removes it and unregisters the same four, so the two lists must stay in step. onResume
 * reads the user's lock type and, when the conditions for that type hold, calls checkLockState.
 * checkLockState either opens the unlock flow or forwards a pending push. On pause all four lock
 * screen classes are notified, while on stop to background only the one matching the lock type is.
 */
package com.meltera.fnk.activity.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.activity.face.FaceCameraActivity;
import com.meltera.fnk.activity.finger.UnlockByFingerPrintActivity;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.voice.VoicePrintActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.domain.User;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.service.PushMessageHandleService;
import com.garsadex.ssl.GarsadexAuth;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoginStateUtil;
import unnamed.ActivityCallback;
import unnamed.AppLaunchUtil;
import unnamed.LockUtils;
import unnamed.LogUtil;
import unnamed.SettingsPreferences;
import unnamed.SpUtil;
import unnamed.ConfigPreferences;
import unnamed.AppStatusUtil;
import unnamed.VpnManager;
import unnamed.EnterpriseConfig;
import unnamed.KoalVpnUtils;
import unnamed.GarsadexVpnHelper;

/**
 * 基类界面 主要用于处理界面锁屏逻辑
 */
public class BaseActivity extends AppCompatActivity implements ActivityCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 5 * 60 * 1000 = 300,000 ms, the time allowed after the stored unlock time before
     * checkLockState asks for unlocking again.
     */
    private static final Long unlockTimeout = 5 * 60 * 1000L;

    /**
     * Rebuilt on every onResume, before checkLockState can reach handlePushNotification, which
     * depends on it being non-null.
     */
    private UserLoginAndLockManager lockManager = null;
    /**
     * Created lazily on the first resume that needs a GARSADEX VPN and then reused; onResume
     * points it at the current screen through setActivity.
     */
    private GarsadexVpnHelper vpnManager;
    /**
     * Returns 1 when the loaded VPN scan result has VPN enabled, otherwise 0, and reloads that
     * result on every call.
     */
    public int isNeedVpn() {
        if(VpnManager.loadScanResult(this).isEnabledVPN()) {
            return 1;
        }
        return 0;
    }

    protected String getPageTag() {
        return "";
    }

    /** Screens that set their layout themselves return 0. */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Defaults to the runtime subclass's simple name, not BaseActivity.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLaunchUtil.setMainActivity(this, IDPMainActivity.class);
        MelteRaApplication.getInstance().addActivity(this);
        // Each of these four registrations is undone in onDestroy using the same context source,
        // so adding a store here needs a matching unregister there.
        User.getUserSp(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        IDPUser.getIDPUserSp(MelteRaApplication.getContext()).registerOnSharedPreferenceChangeListener(this);
        SettingsPreferences.getPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        ConfigPreferences.getPreferences(MelteRaApplication.getContext()).registerOnSharedPreferenceChangeListener(this);

        // Only the KOAL vendor is initialised here, once per creation; the GARSADEX vendor is
        // handled on every resume instead.
        if(isNeedVpn() == 1) {
            if("KOAL".equals(EnterpriseConfig.getVpnVendor(this))) {
                KoalVpnUtils.initVpn();
            }
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.d("BaseActivity","isNeedVPN()="+isNeedVpn());

        //初始化锁屏管理实例
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Push delivery is resumed if it was stopped, so each foreground screen restarts it.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        lockManager = new UserLoginAndLockManager(this);
        // The lock type is read again on each resume, so a change in lock settings takes effect on
        // the next resume.
        UserState state = lockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);

        //当界面从后台切换前台的时候 判断锁屏信息
        boolean isLogin = LoginStateUtil.isLogin(this);
        LogUtil.i("yyy", "11" + isLogin);
        boolean isNeedChangePwd = SpUtil.getBooleanFlag(this, "from_login");
        LogUtil.i("yyy", "22" + isNeedChangePwd);
        // Type 1 (paired with GestureActivity in onStop) is skipped while the "from_login" flag is
        // set; type 2 also requires fingerprint hardware to be available.
        if (state.getLockType() == 1 && isLogin && !isNeedChangePwd) {
            checkLockState();
        }
        if (state.getLockType() == 2 && IDPMainActivity.fingerprintAvailable && isLogin) {
            checkLockState();
        }
        //判断是否需要开启vpn
        if (isNeedVpn() == 1) {
            if ("GARSADEX".equals(EnterpriseConfig.getVpnVendor(this))) {
                LogUtil.d("BaseActivity", "NeedVPN1");
                if (vpnManager == null) {
                    vpnManager = new GarsadexVpnHelper(this, getApplication(), 0);
                }
                //当前在哪个Activity下
                vpnManager.setActivity(this);
                //如果开启了vpn
                if (VpnManager.loadScanResult(this).isEnabledVPN()) {
                    //如果没连接
                    if (!GarsadexVpnHelper.isVpnConnected() && (!TextUtils.isEmpty(
                            EnterpriseConfig.loadUserVpnInfo(this).getVpnHost())) && !TextUtils.isEmpty(EnterpriseConfig.loadUserVpnInfo(this).getVpnPort())) {
                        GarsadexAuth.getInstance();
                        if (this.vpnManager == null) {
                            vpnManager = new GarsadexVpnHelper(this, getApplication(), 0);
                        }
                        vpnManager.tryAutoLogin();
                    }
                }
            }
        }
        // Types 3 and 4 need only a logged-in user, and they are checked after the VPN step.
        if (state.getLockType() == 3 && isLogin) {
            checkLockState();
        }
        if (state.getLockType() == 4 && isLogin) {
            checkLockState();
        }

    }

    /***
     * 判断当前是否要跳转到锁屏界面
     */
    private void checkLockState() {
        // Example: if unlock_time was saved 400,000 ms ago, that exceeds 300,000 and the unlock
        // screen opens; at 200,000 ms the notification flag is checked instead.
        Long time = System.currentTimeMillis() - SpUtil.getLong(this, "unlock_time");
        if (time > unlockTimeout) {
            //跳转到锁屏界面
            LockUtils.unlockByLockType(this);
        } else {
            if (SpUtil.getBoolean(this, "isNotification")) {
                // The flag is cleared before handling, so one notification is acted on at most
                // once.
                SpUtil.putBoolean(this, "isNotification", false);
                handlePushNotification();
            }
        }
    }

    /**
     * 通知处理
     */
    private void handlePushNotification() {
        PushInfo info = lockManager.getLatestUnreadPush();
        // A null datetime means there is no unread push, and nothing is cancelled or marked.
        if (info.getDatetime() != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(1);
            // All pushes are marked read even when the latest one turns out too old to act on.
            lockManager.markAllPushRead();
            // The datetime is parsed as decimal milliseconds, so a non-numeric value throws here.
            // Example: a push from 20,000 ms ago is handled, while one from 45,000 ms ago is only
            // marked read.
            long d = System.currentTimeMillis() - Long.valueOf(info.getDatetime());
            if (d <= 30 * 1000) {
                //如果通知的时间和当前解锁相差在30秒内 则相应
                PushMessageHandleService.start(this, info.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppStatusUtil.recordPause(this);
        // All four lock screens are notified whatever the current lock type is, unlike in onStop.
        GestureActivity.onBaseActivityPause();
        UnlockByFingerPrintActivity.onBaseActivityPause();
        FaceCameraActivity.onBaseActivityPause();
        VoicePrintActivity.onBaseActivityPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        User.getUserSp(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        IDPUser.getIDPUserSp(MelteRaApplication.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        SettingsPreferences.getPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        ConfigPreferences.getPreferences(MelteRaApplication.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        MelteRaApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these three keys reach the subclass hooks, and changes to any other key are
        // ignored.
        if ("username_key".equals(key)) {
            onUsernameChanged();
        } else if ("masterPassword".equals(key)) {
            onMasterPasswordChanged();
        } else if ("list_column".equals(key)) {
            onListColumnChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //判断应用是切换到后台还是退出
        boolean isSys = AppStatusUtil.isSwitchToBackground(this);
        // When the screen is not going to background, nothing beyond logging happens.
        if (!isSys) {
            //退出应用
            LogUtil.d("BaseActivity", "1111");
        } else {
            LogUtil.d("BaseActivity", "2222");
            // A fresh manager is built here instead of reusing lockManager, which is only set
            // after a resume.
            UserState state = new UserLoginAndLockManager(this).getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
            int lockType = state.getLockType();
            //切换到后台
            switch (lockType) {
                case 1:
                    GestureActivity.onBaseActivityStop();
                    break;
                case 2:
                    UnlockByFingerPrintActivity.onBaseActivityStop();
                    break;
                case 3:
                    FaceCameraActivity.onBaseActivityStop();
                    break;
                case 4:
                    VoicePrintActivity.onBaseActivityStop();
                    break;
                // Lock types outside 1 to 4 notify no lock screen.
                default:
                    break;
            }
        }
    }

    @Override
    public void onCallback(int code) {

    }

    /**
     * Hooks run from onSharedPreferenceChanged for the matching key and do nothing unless a
     * subclass overrides them.
     */
    protected void onUsernameChanged() {

    }

    protected void onMasterPasswordChanged() {

    }

    protected void onListColumnChanged() {

    }
}
