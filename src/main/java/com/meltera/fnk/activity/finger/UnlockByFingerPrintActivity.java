/*
 * Shows a fingerprint unlock screen and finishes once the user is verified. A
 * FingerprintAuthenticator, created in onCreate and again on every onResume, reports through the
 * FingerprintViewCallback methods, which update the status text; onSuccess records the unlock
 * time, broadcasts locally and finishes. onConfirmed instead posts an AES-encrypted signed value
 * to the unlock URL with the access token and retries after a token refresh on HTTP 401. EventBus
 * events carrying 3 or 5 also close the screen, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.meltera.fnk.activity.finger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AuthenticateBean;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.utils.JzytJin;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AesUtils;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AuthInterceptor;
import unnamed.AuthResult;
import unnamed.EnterpriseConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.EventTag;
import unnamed.TagEvent;
import unnamed.FingerprintAuthenticator;
import unnamed.FingerprintMatcher;
import unnamed.FingerprintViewCallback;
import unnamed.JsonParser;
import unnamed.KoalVpnUtils;
import unnamed.RefreshCallback;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.StatusCodeHolder;
import unnamed.ToastUtils;
import unnamed.TokenRefresher;

public class UnlockByFingerPrintActivity extends BaseSecurityActivity implements FingerprintViewCallback {

    private TextView enterpriseNameView;
    private TextView switchButton;
    private TextView statusView;
    private UserLoginAndLockManager lockManager = null;
    private AlertDialog alertDialog;
    private AlertDialog pendingDialog;
    private EventBus eventBus;
    private ImageView scanIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MelteRaApplication.getInstance().addActivity(this);
        lockManager = new UserLoginAndLockManager(this);
        setContentView(R.layout.unlock_fingerprint);
        authDialogHelper = new FingerprintAuthenticator(this, this);
        eventBus = EventBus.getDefault();
        // The guard keeps this subscriber from being registered a second time.
        if(!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        ScanData data = AppPreferences.getScanCompanyInfo(MelteRaApplication.getAppContext());
        scanIcon = (ImageView) findViewById(R.id.fingerprint_scan);
        switchButton = (TextView) findViewById(R.id.switch_button);
        enterpriseNameView = (TextView) findViewById(R.id.company_name);
        statusView = (TextView) findViewById(R.id.status);
        // Shown as "- name -" from the stored scan company info. data is dereferenced directly, so
        // that info must be stored before this screen opens.
        enterpriseNameView.setText("- " + data.enterpriseFullName + " -");

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the SPG VPN vendor and its certificate flag set, switching away goes
                // through the logout confirmation; otherwise the verification prompt is shown,
                // tagged with this activity's name.
                if ("SPG".equals(EnterpriseConfig.getVpnVendor(UnlockByFingerPrintActivity.this)) && SpUtils.getBoolean(UnlockByFingerPrintActivity.this, "SPG_Cert_Status")) {
                    showLogoutConfirm(UnlockByFingerPrintActivity.this);
                } else {
                    showVerifyPrompt(UnlockByFingerPrintActivity.this, "UnlockByFingerPrintActivity");
                }
            }
        });

        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon restarts the check: on an ETAS device by cancelling its current
                // authentication, otherwise by starting the authenticator again.
                ToastUtils.showToastRes(UnlockByFingerPrintActivity.this, R.string.fingerprint_sensor_retry);
                if(useEtasDevice) {
                    etasFingerprint.cancelAuth();
                } else {
                    authDialogHelper.startAuthentication();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(TagEvent event) {
        AppLogger.info("UnlockByFingerPrintActivity", "event.getTag()-->" + event.getValue());
        if (event.getValue() == 3) {
            finish();
        }
    }

    /**
     * Static, so shared by every instance. Index 1 counts HTTP 401 replies to the unlock request,
     * and onFingerprintVerified zeroes both slots.
     */
    static final int[] authFailCounts = new int[]{0, 0};

    /** a fingerprint matched (the login screen's dialog): its token retries start afresh */
    public static void onFingerprintVerified() {
        authFailCounts[0] = 0;
        authFailCounts[1] = 0;
    }


    /**
     * The key comes from native code and encrypts the signed value, which is posted as JSON with a
     * bearer access token. When SPG certification holds, the client is built with the extra auth
     * interceptor; otherwise a plain client is used. OkHttp runs these callbacks on a background
     * thread, which is why dialog and toast work is posted with runOnUiThread.
     */
    @Override
    public void onConfirmed(final String signedValue) {
        final String key = new JzytJin().keyFromJNI();
        String encryptedData = AesUtils.encrypt(signedValue, key);

        String url = ServerConfig.getUnlockUrl();
        OkHttpClient httpClient = null;
        boolean spgCertified = SessionCleaner.isSpgCertified(this);
        if (spgCertified) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new AuthInterceptor().createInterceptor(this));
            httpClient = clientBuilder.build();
        } else {
            httpClient = new OkHttpClient();
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        AuthenticateBean bean = new AuthenticateBean(encryptedData);
        AppLogger.info("UnlockByFingerPrintActivity", "bean->" + bean.toString());
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(bean));
        String token = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        httpClient.newCall(new Request.Builder().url(url).addHeader("Authorization", "bearer " + token).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AppLogger.info("UnlockByFingerPrintActivity", "e-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogs();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtils.showToastRes(UnlockByFingerPrintActivity.this, R.string.request_error);
                    }
                });

            }
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                AppLogger.info("UnlockByFingerPrintActivity", "response.code()-->" + response.code());
                // Each 401 raises the shared counter and refreshes the token before deciding. From
                // a count of 0, the first 401 makes it 1, so onConfirmed resends the same signed
                // value; a second 401 makes it 2, and the error toast is shown instead. The
                // counter is reset only by onFingerprintVerified, not here.
                if (response.code() == 401) {
                    authFailCounts[1]++;
                    TokenRefresher.getInstance().refresh(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefresh() {
                            if (authFailCounts[1] < 2) {
                                onConfirmed(signedValue);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();
                                        ToastUtils.showToastRes(UnlockByFingerPrintActivity.this, R.string.request_error);
                                    }
                                });
                            }
                        }
                    });
                } else if (response.code() == 200) {
                    // The body can be read only once. A reply that parses to null is reported as a
                    // failed fingerprint identification.
                    String returnStr = response.body().string();
                    BaseResponse base = JsonParser.fromJson(returnStr, BaseResponse.class);
                    if (base == null) {
                        UnlockByFingerPrintActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogs();
                                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.fingerprint_identify_fail);
                            }
                        });
                        return;
                    }
                    AppLogger.info("UnlockByFingerPrintActivity", "base.errorNumber-->" + base.errorNumber);
                    // errorNumber 0 is success and 400 is failure; any other number, like any HTTP
                    // code besides 200 and 401, leaves the screen unchanged.
                    if (base.errorNumber == 0) {
                        //成功
                        dismissDialogs();
                        new UserLoginAndLockManager(UnlockByFingerPrintActivity.this);
                        handlePendingPush(UnlockByFingerPrintActivity.this);
                        finish();
                    } else if (base.errorNumber == 400) {
                        //失败
                        UnlockByFingerPrintActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogs();
                                ToastUtils.showToastRes(UnlockByFingerPrintActivity.this, R.string.network_request_fail);
                            }
                        });
                    }

                }

            }
        });
    }

    /**
     * Either dialog may be null, so each is checked before it is dismissed.
     */
    final void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    FingerprintAuthenticator authDialogHelper;
    ETASFingerprint etasFingerprint;
    boolean useEtasDevice;


    @Override
    public void onResume() {
        super.onResume();
        // A new authenticator replaces the one from onCreate each time the screen resumes.
        authDialogHelper = new FingerprintAuthenticator(this, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any fingerprint scan still running through its cancellation signal, only from
        // API 16 up, then releases the ETAS matcher when that device is in use.
        if (authDialogHelper != null && authDialogHelper.getCancellationSignal() != null) {
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.JELLY_BEAN) {
                authDialogHelper.getCancellationSignal().cancel();
            }
        }
        if(useEtasDevice) {
            FingerprintMatcher.release(this, etasFingerprint.getAuthType());
        }
        dismissDialogs();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // After the default back handling, moveTaskToBack(true) sends the whole task to the
        // background, and verifying is ended.
        moveTaskToBack(true);
        endVerifying();
    }

    @Override
    public void onAuthResult(int errorCode, AuthResult result) {
    }

    /**
     * On a local fingerprint match this ends verifying, stores the current time in milliseconds
     * under "unlock_time", notifies local receivers of "finger_print_success_action", hands off
     * any pending push and closes the screen.
     */
    @Override
    public void onSuccess() {
        AppLogger.info("UnlockByFingerPrintActivity", "MSG_AUTH_SUCCESS");
        AppLogger.info("UnlockByFingerPrintActivity", "onAuthSuccess");
        endVerifying();
        SpUtils.saveLong(this, "unlock_time", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("finger_print_success_action"));
        handlePendingPush(this);
        finish();
    }

    /**
     * A failed match keeps the screen open, with status text and a toast asking for another try.
     */
    @Override
    public void onFailure() {
        AppLogger.info("UnlockByFingerPrintActivity", "onAuthFail");
        statusView.setText(R.string.fingerprint_authentication_identification_fail);
        ToastUtils.showToastRes(this, R.string.re_pass_hint);

    }

    @Subscribe
    public void onEvent(StatusCodeHolder statusCode) {
        // isFinishing keeps finish from being called again on a screen that is already closing.
        if (statusCode.getValue() == 5 && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPrepare() {
        statusView.setText(R.string.fingerprint_authentication_guide);
    }

    @Override
    public void onRetry() {
        statusView.setText(R.string.fingerprint_authentication_fail);
    }

    @Override
    public void onDismiss() {
        statusView.setText(R.string.fingerprint_authentication);
    }

    /**
     * The authenticator's message replaces the status text, and on an ETAS device the current
     * authentication is also cancelled.
     */
    @Override
    public void onMessage(int code, String msg) {
        statusView.setText(msg);
        if(useEtasDevice) {
            etasFingerprint.cancelAuth();
        }
    }
}
