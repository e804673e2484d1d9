/*
 * Base for the lock screens. A static shownInstance points at the lock screen on show. onCreate
 * sets it and finishInstance or onDestroy clears it, and the static helpers use it to bring that
 * screen forward, close it, or pass app pause and stop events to the onAppPaused and onAppStopped
 * hooks. Subclasses handle what the user types into showVerifyPrompt through onConfirmed;
 * cancelling that prompt leads to VerifyAccountActivity. showLogoutConfirm asks for confirmation
 * with a masked phone number and, on confirm, runs handlePendingPush and then finishes.
 */
package com.meltera.fnk.activity.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.forgetpassword.VerifyAccountActivity;
import com.meltera.fnk.activity.wifi.WiFiConnectActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.service.PushMessageHandleService;

import unnamed.AppLogger;
import unnamed.ConfirmListener;
import unnamed.DialogHelper;
import unnamed.InputDialogListener;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.TwoButtonDialog;
import unnamed.VerifyCodeDialog;

/**
 * 可以显示 Loading 的 {@link Activity} 基类
 */
public class BaseSecurityActivity extends BaseSecurityLoadingActivity{
    /**
     * Created in onCreate, or later by handlePendingPush if still null; it supplies stored
     * credentials and the push records.
     */
    UserLoginAndLockManager lockManager;
    AlertDialog alertDialog;
    TwoButtonDialog verifyDialog;
    VerifyCodeDialog confirmDialog;

    /**
     * Static, so one flag is shared by every instance and outlives a single screen; only the begin
     * and end calls change it.
     */
    private static boolean verifying = false;

    public static boolean isVerifying() {
        return verifying;
    }

    public static void endVerifying() {
        verifying = false;
    }

    public static void beginVerifying() {
        verifying = true;
    }

    /**
     * Static and shared, so whichever instance last ran onCreate, onDestroy or updateSecurityFlag
     * decides its value.
     */
    public static boolean isActive = false;
    public static void updateSecurityFlag() { isActive = false; }

    /** the lock screen on show (one lock type is in use at a time) */
    static BaseSecurityActivity shownInstance;

    /** a lock screen is on show (LockUtils starts no second one) */
    public static boolean isShowing() {
        // A finishing instance counts as gone, so a new lock screen may start while the old one
        // closes.
        return shownInstance != null && !shownInstance.isFinishing();
    }

    /** the lock screen on show comes back in front of the app's screens */
    public static void bringToFront() {
        if (isShowing()) {
            Intent intent = new Intent(shownInstance, shownInstance.getClass());
            // REORDER_TO_FRONT moves the running instance forward instead of stacking a second
            // copy of the lock screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            shownInstance.startActivity(intent);
        }
    }

    /** closes the lock screen on show, once the user is through (IDPMainActivity.onResume) */
    public static void finishInstance() {
        if (shownInstance != null && !shownInstance.isFinishing()) {
            shownInstance.finish();
        }
        // Cleared even when the instance was already finishing, so isShowing reports false at
        // once.
        shownInstance = null;
    }

    /** a screen of the app paused (BaseActivity.onPause): the lock screen on show hears of it */
    public static void onBaseActivityPause() {
        if (shownInstance != null) {
            shownInstance.onAppPaused();
        }
    }

    /** the app went to the background under this lock type (BaseActivity.onStop) */
    public static void onBaseActivityStop() {
        if (shownInstance != null) {
            shownInstance.onAppStopped();
        }
    }

    /** a lock screen that holds a sensor, the camera or the microphone lets go of it here */
    protected void onAppPaused() {
    }

    protected void onAppStopped() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseSecurityLoadingActivity.setContentView, so this layout is nested in the
        // activity_base frame with its loading stub.
        setContentView(R.layout.activity_base_security);
        isActive = true;
        // The most recently created lock screen becomes shownInstance and replaces any earlier
        // reference.
        shownInstance = this;
        lockManager = new UserLoginAndLockManager(this);
    }

    /**
     * Keeps the non-cancelable input dialog in alertDialog so the listener and onDestroy can
     * dismiss it; fromActivity is passed on to VerifyAccountActivity as an extra.
     */
    public void showVerifyPrompt(final Context context, final String fromActivity) {
        alertDialog = DialogHelper.getInstance().showNonCancelableInputDialog(context, new InputDialogListener() {
            @Override
            public void onSubmit(String input) {
                AppLogger.info("BaseSecurityActivity", "确定。。。" );
                onConfirmed(input);
            }

            @Override
            public void onCancel() {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }
                // With no lock manager, or no stored credentials for the current user id, cancel
                // goes straight to account verification; otherwise a two-button dialog comes
                // first.
                if (null == lockManager || !lockManager.hasAccountCredentials(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId)) {
                    if (null != verifyDialog) {
                        verifyDialog.dismiss();
                    }
                    Intent intent = new Intent(context,VerifyAccountActivity.class);
                    intent.putExtra("fromActivity",fromActivity);
                    startActivity(intent);
                } else {

                    // Replaces any earlier verifyDialog reference; only its confirm button leads
                    // on to VerifyAccountActivity, and its cancel just dismisses it.
                    verifyDialog = new TwoButtonDialog(context, null, getString(R.string.str_send_left_text),getString(R.string.dialog_cancel), getString(R.string.str_sure), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (null != verifyDialog) {
                                verifyDialog.dismiss();
                            }
                            Intent intent = new Intent(context,VerifyAccountActivity.class);
                            intent.putExtra("fromActivity",fromActivity);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            if (null != verifyDialog) {
                                verifyDialog.dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSkip() {
                // Skip closes the prompt and runs no hook.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Empty by default, so the entered text has no effect unless a subclass overrides this.
     */
    public void onConfirmed(String input) {

    }

    public void showLogoutConfirm(final Context context) {
        // Returns early while finishing, or while a confirm dialog is already up, so repeated
        // calls do not stack dialogs.
        if (isFinishing()) {
            return;}
        if(confirmDialog != null && confirmDialog.isDialogShowing()) {
            return;
        }
        IDPUser user = IDPUser.getIDPUser(this);
        String phone = user.phone;
        // The stored phone number is masked by SessionCleaner before it is formatted into the
        // verify message.
        String message = String.format(MelteRaApplication.getAppContext().getString(R.string.str_verify_phone), SessionCleaner.maskSensitiveText(phone));
        confirmDialog = new VerifyCodeDialog(context, getResources().getString(R.string.log_out_confirm_dialog_title), message, getString(R.string.dialog_cancel), getString(R.string.str_sure), new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
                // Pending push handling runs first, then this lock screen closes.
                handlePendingPush(context);
                finish();
            }

            @Override
            public void onCancel() {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replays the newest unread push if it is recent enough; when there is none, it may reopen the
     * WiFi connect screen instead.
     */
    public void handlePendingPush(Context context) {
        if (null == lockManager) {
            lockManager = new UserLoginAndLockManager(this);
        }
        PushInfo push = lockManager.getLatestUnreadPush();
        // A push with no datetime counts as no pending push.
        if (null != push.getDatetime()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels notification id 1 and marks every push read before the age check, so even a
            // stale push is consumed.
            notificationManager.cancel(1);
            lockManager.markAllPushRead();
            // datetime is parsed as epoch milliseconds, so a non-numeric value makes Long.valueOf
            // throw. A push stamped 45000 ms ago is past the 30000 ms limit and is dropped; one
            // 10000 ms old goes on to PushMessageHandleService.
            if (System.currentTimeMillis() - Long.valueOf(push.getDatetime()) > 30 * 1000) {//是过期的
                return;
            }
            PushMessageHandleService.start(context, push.getMessage());
        }else {
            // Opens WiFiConnectActivity only when WiFiLoginState is true, wifi_login_type is
            // false, and the current user id differs from the fixed id compared here.
            if (SpUtils.getBoolean(this, "WiFiLoginState") && !SpUtils.getBoolean(this,"wifi_login_type") && !"683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId)) {
                Intent intent = new Intent();
                intent.setClass(this, WiFiConnectActivity.class);
                intent.putExtra("print_success",1);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Clears the shared reference only if it still points here, so a newer lock screen
        // registered meanwhile is kept.
        if (shownInstance == this) {
            shownInstance = null;
        }
        // Dismissed so the input dialog does not outlive this activity's window.
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
    }
}
