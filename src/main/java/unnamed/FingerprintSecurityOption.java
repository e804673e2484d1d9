/*
 * Fingerprint security option that verifies the user in a dialog and gets progress and results
 * back through FingerprintViewCallback. useFingerprint picks one of two back ends: the
 * ETASFingerprint helper, or a FingerprintAuthenticator built on the platform FingerprintManager.
 * showDialog stores the dialog, its status text and a new authenticator in fields, and the
 * callbacks and FingerprintCancelListener read those fields later, so onPrepare, onRetry,
 * onDismiss and onMessage rely on showDialog having run first. verifyIdentity stores the caller's
 * AuthResult so that onSuccess and onFailure can pass the outcome on.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;
import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public class FingerprintSecurityOption extends SecurityOption implements FingerprintViewCallback {
    /**
     * Package-visible so FingerprintCancelListener can dismiss the dialog and reach the back-end
     * fields below.
     */
    AlertDialog dialog;
    FingerprintAuthenticator authenticator;
    private TextView statusText;
    /**
     * True selects the ETASFingerprint path and false the FingerprintAuthenticator path, both here
     * and in FingerprintCancelListener.
     */
    boolean useFingerprint;
    ETASFingerprint fingerprint;
    private AuthResult authResult;

    FingerprintSecurityOption(MyPushMessageReceiver receiver) {
        super(receiver);
    }

    public FingerprintSecurityOption(String name, boolean enabled, boolean required, Context context) {
        super(name, enabled, required, context);
    }

    /**
     * Runs its checks in order and stops at the first failure, which shows a toast and returns
     * false. The checks are: API level M or higher, then back-end availability (ETASFingerprint)
     * or hardware presence (platform), then at least one enrolled fingerprint. The enrolment check
     * always goes through FingerprintManager, whichever back end is chosen.
     */
    private boolean isFingerprintReady(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtils.showToast(context, MelteRaApplication.getInstance().getString(R.string.fingerprint_not_supported));
            return false;
        }
        // FingerprintManager exists only from API M, which the early return above guarantees.
        FingerprintManager fingerprintManager = LoginPrefs.getFingerprintManager(context);
        if (useFingerprint) {
            if (!FingerprintMatcher.isAvailable(context, fingerprint.getAuthType())) {
                ToastUtils.showToast(context, MelteRaApplication.getInstance().getString(R.string.fingerprint_not_supported));
                return false;
            }
        } else {
            if (!fingerprintManager.isHardwareDetected()) {
                ToastUtils.showToast(context, MelteRaApplication.getInstance().getString(R.string.fingerprint_not_supported));
                return false;
            }
        }
        if (fingerprintManager.hasEnrolledFingerprints()) {
            return true;
        }
        ToastUtils.showToast(context, MelteRaApplication.getInstance().getString(R.string.fingerprint_not_enrolled));
        return false;
    }


    @Override
    public void openSettings() {
        showDialog(null);
    }

    /**
     * A null or empty message keeps the layout's default status text. verifyIdentity passes a
     * prompt, which replaces it.
     */
    private void showDialog(String message) {
        // A fresh authenticator per dialog, so its cancellation signal belongs only to this
        // dialog.
        authenticator = new FingerprintAuthenticator(getContext(), this);
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fingerprint_verify, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(customView);
        dialog = builder.show();
        TextView dismiss = (TextView) customView.findViewById(R.id.textview_dismiss);
        statusText = (TextView) customView.findViewById(R.id.fingerprintStatusText);
        if (!TextUtils.isEmpty(message)) {
            statusText.setText(message);
        }
        dismiss.setOnClickListener(new FingerprintCancelListener(this));
        // On the ETASFingerprint path, a message leads to cancelAuth and no message to stopAuth.
        // On the platform path, listening starts as soon as the dialog shows.
        if (useFingerprint) {
            if (!TextUtils.isEmpty(message)) {
                fingerprint.cancelAuth();
            } else {
                fingerprint.stopAuth();
            }
        } else {
            authenticator.startAuthentication();
        }
    }

    /**
     * Dismisses the dialog if it is still showing, passes success to the stored callback if there
     * is one, then posts AuthEvent(8) on the default EventBus for subscribers elsewhere.
     */
    @Override
    public void onSuccess() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (authResult != null) {
            authResult.onSuccess();
        }
        EventBus.getDefault().post(new AuthEvent(8));

    }

    /**
     * The stored callback hears of the failure before the dialog closes and the failure toast
     * appears.
     */
    @Override
    public void onFailure() {
        if (authResult != null) {
            authResult.onFailure();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtils.showToastRes(getContext(), R.string.fingerprint_verify_failed);
    }

    /**
     * Asks for confirmation with close_security_confirm filled with this option's name.
     * VerifyCallback then either hands the callback to ETASFingerprint or stores lock type "0" and
     * reports success.
     */
    @Override
    public void openAfterVerify(final AuthResult callback) {
        showVerifyDialog(String.format(MelteRaApplication.getInstance().getString(R.string.close_security_confirm), getName()), callback, fingerprint
                , useFingerprint);
    }

    @Override
    public void checkAndOpen(String name, List<SecurityOption> securityOptions) {
        // If a check fails, the toast from isFingerprintReady is the only response; no dialog and
        // no settings.
        boolean ok = isFingerprintReady(getContext());
        if (ok) {
            checkOtherSecurity(name, securityOptions);
        }
    }

    @Override
    public void verifyIdentity(AuthResult callback) {
        authResult = callback;
        showDialog(MelteRaApplication.getInstance().getString(R.string.verify_fingerprint_to_continue));
    }


    @Override
    public void cancel() {
        if (receiver != null) {
            receiver.onVerifyCancel();
        }
    }

    /**
     * This and the next three callbacks only update the status text found by showDialog.
     */
    @Override
    public void onPrepare() {
        statusText.setText(R.string.fingerprint_authentication_guide);
    }

    @Override
    public void onRetry() {
        statusText.setText(R.string.fingerprint_authentication_fail);
    }

    @Override
    public void onDismiss() {
        statusText.setText(R.string.fingerprint_authentication);
    }

    /**
     * Only result 1 counts as success. In that case lock type "0" is stored before the callback is
     * told; any other value reports failure.
     */
    @Override
    public void onAuthResult(int result, AuthResult callback) {
        if (result == 1) {
            savePassword("0");
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onMessage(int code, String message) {
        statusText.setText(message);
    }


}
