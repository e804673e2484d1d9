/*
 * Adds a time-based one-time-password entry from a web name, username and secret that the user
 * types in. submit validates the fields, builds an otpauth URI and rejects one that is already
 * stored locally. postOtp then POSTs the entry as JSON with a bearer token. On success the
 * server's reply is saved in OtpDatabase, an event is posted, and the screen closes. A 401
 * triggers a token refresh and retry, limited by the static retryCount.
 */
package com.meltera.fnk.activity.otp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AddNetWorkOtp;
import com.meltera.fnk.domain.AddNetwordOtpRespone;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.KoalVpnUtils;
import unnamed.AuthInterceptor;
import unnamed.OtpDatabase;
import unnamed.QueryParser;
import unnamed.RefreshCallback;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.JsonParser;
import unnamed.AppLogger;
import unnamed.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class ManualInputNetAppActivity extends BaseLoadNoRevealActivity {
    @Bind(R.id.action_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.btn_post_net_app)
    Button btnPostNetApp;
    @Bind(R.id.et_username)
    EditText etUsername;
    @Bind(R.id.et_secret)
    EditText etSecret;
    @Bind(R.id.et_weapp_name)
    EditText etWebName;

    /**
     * Set in onCreate after view binding. submit uses it for the duplicate check and the success
     * callback uses it to store the reply.
     */
    OtpDatabase otpStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_input_net);
        ButterKnife.bind(this);
        otpStore = OtpDatabase.getInstance(this);
        initViews();
    }

    private void initViews() {

        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitle(ManualInputNetAppActivity.this.getString(R.string.add_net_app_otp));
        mTopBar.setLeftIcon(R.mipmap.back_action_normal);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_actionbar_left:
                    case R.id.btn_actionbar_all:
                        finish();
                        break;
                }
            }
        });

        // The keyboard is hidden before submitting, so toasts and the loading view are not
        // covered.
        btnPostNetApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionCleaner.hideKeyboard(ManualInputNetAppActivity.this);
                submit();
            }
        });
    }

    /**
     * Validation toasts its own message on failure, and nothing is sent then. Resetting retryCount
     * before each new post gives it a full refresh allowance.
     */
    final void submit() {
        boolean validateState = validateInputs();
        boolean flagQrCodeRepeat = false;

        final String username = etUsername.getText().toString().trim();
        final String secret = etSecret.getText().toString().trim();
        final String webName = etWebName.getText().toString().trim();
        final String otpUrl = "otpauth://totp/" + webName + ":" + username + "?secret=" + secret;

        if (validateState) {
            if(otpStore.hasQrCode(otpUrl)){
                ToastUtils.showToast(MelteRaApplication.getContext(), getString(R.string.add_net_app_failed));
                flagQrCodeRepeat = true;
            }
            if (!flagQrCodeRepeat) {
                retryCount[0] = 0;
                postOtp(username, webName, secret, otpUrl);
            }
        }
    }

    /**
     * Checks the fields in the order web name, username, secret. The first empty one stops the
     * check with its own toast.
     */
    private boolean validateInputs() {


        String tempName = etWebName.getText().toString().trim();
        if (TextUtils.isEmpty(tempName)) {
            ToastUtils.showToastRes(this, R.string.no_webname);
            return false;
        }

        String tempUsername = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(tempUsername)) {
            ToastUtils.showToastRes(this, R.string.no_username);
            return false;
        }

        String tempSecret = etSecret.getText().toString().trim();
        if (TextUtils.isEmpty(tempSecret)) {
            ToastUtils.showToastRes(this, R.string.no_secret);
            return false;
        }

        String secret = etSecret.getText().toString().trim();
        // Digits 8 and 9 are rejected by name as well as by QueryParser.isValidBase32. Both
        // failures share the mismatch message.
        if (secret.contains("8") || secret.contains("9") || !QueryParser.isValidBase32(secret)) {
            ToastUtils.showToastRes(this, R.string.error_mismatch_secret);
            return false;
        }
        // The length range is inclusive: 15 characters fail, 16 and 128 pass, and 129 fail.
        if (secret.length() < 16 || secret.length() > 128) {
            ToastUtils.showToastRes(this, R.string.add_secret_failed);
            return false;
        }
        return true;
    }

    /**
     * A one-element array so callbacks can change it. Being static, it is shared by every instance
     * of this screen.
     */
    static final int[] retryCount = {0};

    final void postOtp(final String username, final String webName, final String secret, final String otpUrl) {

        // The loading view stays up until one of the callbacks below hides it.
        showLoading();

        OkHttpClient okHttpClient;
        String requestUrl = ServerConfig.getNetworkOtpUrl();

        // Certified sessions get a client with AuthInterceptor added, and other sessions get a
        // plain one. A new client is built on every call, retries included.
        if (SessionCleaner.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().create(this));
            okHttpClient = builder.build();
        } else {
            okHttpClient = new OkHttpClient();
        }
        Gson gson = new Gson();

        AddNetWorkOtp addPostOtp = new AddNetWorkOtp(username, webName, secret, otpUrl);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(addPostOtp));

        AccessTokenDto account = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext());
        // The header value is the stored access token after the literal prefix "bearer ".
        String authTokenWrapper = "bearer " + account.accessToken;

        // enqueue runs the request in the background and calls back off the main thread, so each
        // UI change below goes through runOnUiThread.
        okHttpClient.newCall(new Request.Builder().url(requestUrl)
                .header("Authorization", authTokenWrapper)
                .post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpRequest, final IOException e) {
                // Transport failures are logged, then on the main thread the loading view is
                // hidden, KoalVpnUtils.initVpnForUser is called and a network-error toast is
                // shown.
                AppLogger.info("ManualInputNetAppActivi", "error-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call httpRequest, Response httpResponse) throws IOException  {
                // The body is read once into a string here, before the status code is checked, so
                // it is still available inside the main-thread runnable.
                final String result = httpResponse.body().string();
                AppLogger.info("ManualInputNetAppActivi", "result-->" + result);

                switch (httpResponse.code()) {
                    case 401:
                        // The first 401 makes the count 1, so after the refresh the same four
                        // values are posted again. A second 401 makes it 2, and the refresh
                        // callback then only hides the loading view.
                        retryCount[0]++;
                        TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(), new RefreshCallback() {
                            @Override
                            public void onRefreshed() {
                                if (retryCount[0] < 2) {
                                    postOtp(username, webName, secret, otpUrl);
                                } else {
                                    hideLoading();
                                }
                            }
                        });
                        break;
                    case 200:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Loading is hidden before parsing, so an unparsable body just
                                // returns with no message.
                                hideLoading();
                                AddNetwordOtpRespone baseResponse = JsonParser.fromJson(result, AddNetwordOtpRespone.class);
                                if (baseResponse == null) {
                                    return;
                                }
                                switch (baseResponse.errorNumber) {
                                    case 0:
                                        // On success the reply is stored, a StatusCodeHolder
                                        // carrying 1 is posted on the default EventBus, the fields
                                        // are cleared and the screen closes.
                                        otpStore.insertNetworkOtp(baseResponse);
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.add_success);
                                        EventBus.getDefault().post(new StatusCodeHolder(1));
                                        //清空输入框
                                        clearInputs();
                                        finish();
                                        break;
                                    // Each listed server error number maps to its own message and
                                    // keeps the screen open.
                                    case 451:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_add_verification_code_failed);
                                        break;
                                    case 456:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_type_not_supported);
                                        break;
                                    case 457:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_otpurl_format_error);
                                        break;
                                    case 458:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_secret_format_error);
                                        break;
                                    case 459:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_icon_not_support);
                                        break;
                                    case 460:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_domain_url_incorrect);
                                        break;
                                    case 473:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_otpname_length_not_satisfied);
                                        break;
                                    case 476:
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.msg_user_exceeds_the_maximum_limit);
                                        break;
                                    default:
                                        // An unlisted error number is only logged, and the user
                                        // sees no message.
                                        AppLogger.info("ManualInputNetAppActivi", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        // Any other HTTP status just ends the loading state, without a message.
                        hideLoading();
                        break;
                }
            }
        });
    }

    /**
     * Empties all three input fields. The success path calls this just before finish.
     */
    final void clearInputs() {
        etUsername.setText("");
        etSecret.setText("");
        etWebName.setText("");
    }
}
