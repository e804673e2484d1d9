/*
 * Wraps a fingerprint matcher behind start, stop, cancel and listen calls, and turns IFAA
 * authentication status codes into empty handler messages. startAuth and stopAuth forward to the
 * matcher and then set the in-progress flag. setListener hands the matcher this object's listen
 * callback and keeps the caller's result listener. The static accessors and dispatchStatus let
 * code outside the instance read its context, listener, result callback, handler and flag, and
 * push status codes in. Every call dereferences authManager or handler, so both must be assigned
 * before use.
 */
package com.meltera.fnk.fingerprintutils;

import android.content.Context;

import com.esandinfo.etas.IfaaBaseInfo;
import com.esandinfo.etas.IfaaCommon;

import unnamed.AuthResult;
import unnamed.FingerprintEventCallback;
import unnamed.FingerprintHandler;
import unnamed.FingerprintMatcher;
import unnamed.FingerprintResultCallback;
import unnamed.InputStatusCallback;
import unnamed.SwitchListener;

/**
 * 定义统一的指纹识别接口
 */

public class ETASFingerprint {
    private Context context;
    /**
     * Becomes true only after start() returns, so if start throws, the flag keeps its old value;
     * stopAuth sets it back to false.
     */
    private boolean inProgress;
    private FingerprintResultCallback listenCallback;
    private InputStatusCallback cancelCallback;
    private FingerprintEventCallback stopCallback;
    private AuthResult listener;
    private SwitchListener resultCallback;
    /**
     * Message "what" codes for the handler, whose receiver must use the same values; of these,
     * updateStatus sends only the waiting, inputting and no-match codes.
     */
    private final int msgAuthStart = 0x100020;
    private final int msgAuthSucceeded = 0x100021;
    private final int msgAuthFailed = 0x100022;
    private final int msgWaitingForInput = 0x100023;
    private final int msgNoMatch = 0x100024;
    private final int msgAuthCancelled = 0x100025;
    private final int msgAuthLocked = 0x100026;
    private final int msgInputting = 0x100027;
    private final int msgAuthTimeout = 0x100028;
    private final int msgSensorError = 0x100029;
    private final int msgAuthReset = 0x100030;
    private final int msgAuthHelp = 0x100031;
    private final int msgAuthPaused = 0x100032;
    private final int msgAuthEnd = 0x100033;
    private FingerprintHandler handler;
    private FingerprintMatcher authManager;
    private String transactionIdKey = "transactionID";
    private String transactionPayloadKey = "transactionPayload";
    /**
     * Fixed to fingerprint authentication; getAuthType returns it unchanged.
     */
    private IfaaBaseInfo.IFAAAuthTypeEnum authType = IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT;
    String serverUrl = "http://bizserver.dev.esandinfo.com:80/gateway";


    public ETASFingerprint(Context context) {
        this.context = context;

    }

    public IfaaBaseInfo.IFAAAuthTypeEnum getAuthType() {
        return this.authType;
    }

    public void startAuth() {
        this.authManager.start();
        this.inProgress = true;
    }

    public void stopAuth() {
        this.authManager.stop(this.stopCallback);
        this.inProgress = false;
    }

    /**
     * The matcher receives listenCallback, not the argument; the argument is only stored and later
     * read back through getListener.
     */
    public void setListener(AuthResult listener) {
        this.authManager.listen(this.listenCallback);
        this.listener = listener;
    }

    public void cancelAuth() {
        // Unlike stopAuth, cancelling leaves the in-progress flag as it was.
        this.authManager.cancel(this.cancelCallback);
    }


    /**
     * Reads the state of the instance passed in; a null argument throws NullPointerException.
     */
    public static boolean isInProgress(ETASFingerprint fingerprint) {
        return fingerprint.inProgress;
    }

    public static Context getContext(ETASFingerprint fingerprint) {
        return fingerprint.context;
    }

    public static AuthResult getListener(ETASFingerprint fingerprint) {
        return fingerprint.listener;
    }

    public static SwitchListener getResultCallback(ETASFingerprint fingerprint) {
        return fingerprint.resultCallback;
    }

    public static FingerprintHandler getHandler(ETASFingerprint fingerprint) {
        return fingerprint.handler;
    }

    /**
     * Public entry point to the private updateStatus, so a status can be pushed in from outside
     * the instance.
     */
    public static void dispatchStatus(ETASFingerprint fingerprint, IfaaCommon.AuthStatusCode authStatusCode) {
        fingerprint.updateStatus(authStatusCode);
    }

    /**
     * Maps three statuses to messages, for example STATUS_NO_MATCH sends an empty msgNoMatch
     * message; any other status sends nothing, and a null status throws in the enum switch.
     */
    private void updateStatus(IfaaCommon.AuthStatusCode authStatusCode) {
        switch (authStatusCode) {
            case STATUS_WAITING_FOR_INPUT:
                this.handler.sendEmptyMessage(this.msgWaitingForInput);
                break;
            case STATUS_INPUTTING:
                this.handler.sendEmptyMessage(this.msgInputting);
                break;
            case STATUS_NO_MATCH:
                this.handler.sendEmptyMessage(this.msgNoMatch);
                break;
        }
    }
}
