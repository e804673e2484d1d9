/*
 * Starts the unlock screen that matches the current user's stored lock type. If that screen
 * already reports it is verifying, it calls the screen's beginVerifying instead of launching
 * another. clearUnlockStates calls endVerifying on all four screens, and disableAllLocks clears
 * the gesture pattern, turns off the face lock flag and resets the stored lock key.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.activity.face.FaceCameraActivity;
import com.meltera.fnk.activity.finger.UnlockByFingerPrintActivity;
import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.voice.VoicePrintActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.Face;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.gestureutils.LockPatternUtils;

public class LockUtils {
    /**
     * Lock type codes as returned by UserState.getLockType; any other value makes unlockByLockType
     * do nothing.
     */
    private static final int LOCK_TYPE_GESTURE = 1;
    private static final int LOCK_TYPE_FINGERPRINT = 2;
    private static final int LOCK_TYPE_FACE = 3;
    private static final int LOCK_TYPE_VOICEPRINT = 4;

    /**
     * 根据用户锁屏方式解锁
     */
    public static void unlockByLockType(Activity activity){
        UserLoginAndLockManager manager = new UserLoginAndLockManager(activity);
        // The lock type is looked up by the user id of the stored IDPUser, read through the
        // application context.
        UserState userState = manager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
        int current_lock = userState.getLockType();
        switch (current_lock) {
            case LOCK_TYPE_GESTURE:
                // The isVerifying check keeps a second gesture screen from being started while one
                // is in progress; an active one gets beginVerifying called instead.
                if (!GestureActivity.isVerifying()) {
                    if (userState.getLockType() == LOCK_TYPE_GESTURE) {
                        startGestureUnlock(activity);
                    }
                } else {
                    GestureActivity.beginVerifying();
                }
                break;
            case LOCK_TYPE_FINGERPRINT:
                if (!UnlockByFingerPrintActivity.isVerifying()) {
                    if (userState.getLockType() == LOCK_TYPE_FINGERPRINT) {
                        activity.startActivity(new Intent(activity, UnlockByFingerPrintActivity.class));
                        AppLogger.info("LockUtils", "指纹解锁");
                    }
                } else {
                    UnlockByFingerPrintActivity.beginVerifying();
                }
                break;
            case LOCK_TYPE_FACE:
                if (!FaceCameraActivity.isVerifying()) {
                    if (userState.getLockType() == LOCK_TYPE_FACE) {
                        // Face unlock receives the MD5 hex of the user id, read here through the
                        // passed activity rather than the application context.
                        FaceCameraActivity.startWithoutResult(activity, Md5Utils.md5HexFromChars(IDPUser.getIDPUser(activity).userId));
                        AppLogger.info("LockUtils", "人脸解锁");
                    }
                } else {
                    FaceCameraActivity.beginVerifying();
                }
                break;
            case LOCK_TYPE_VOICEPRINT:
                if (!VoicePrintActivity.isVerifying()) {
                    if (userState.getLockType() == LOCK_TYPE_VOICEPRINT) {
                        // Voiceprint unlock receives "jz" followed by Md5Utils.md5Middle16 of the
                        // user id.
                        VoicePrintActivity.launchUnrecognized(activity, "jz" + Md5Utils.md5Middle16(IDPUser.getIDPUser(activity).userId));
                        AppLogger.info("LockUtils", "声纹解锁");
                    }
                } else {
                    VoicePrintActivity.beginVerifying();
                }
                break;
            default:
                break;
        }
    }

    private static void startGestureUnlock(Activity activity) {
            activity.startActivity(new Intent(activity, GestureActivity.class));
    }

    /**
     * Drops every verifying flag, so the next unlockByLockType launches a screen instead of only
     * calling beginVerifying.
     */
    public static void clearUnlockStates(){
        UnlockByFingerPrintActivity.endVerifying();
        GestureActivity.endVerifying();
        FaceCameraActivity.endVerifying();
        VoicePrintActivity.endVerifying();
    }

    /**
     * 清除本机以及客户端的所有锁屏
     */
    public static void disableAllLocks(Context context){
        LockPatternUtils.getInstance(context).clearLock();
        Face.enableLock(context, false);
        LoginPrefs.resetLockKey(context);
    }

}
