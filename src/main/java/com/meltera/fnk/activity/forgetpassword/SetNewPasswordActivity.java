/*
 * Lets the user set a new password in one of two modes chosen from the intent's "from" extra.
 * Reset mode posts the username, device and enterprise identifiers, the codeUuid and the new
 * password as JSON to the reset path. Modify mode shows an old-password field and posts
 * AES-encrypted old, new and repeated passwords with a bearer token to the modify path. onCreate
 * reads the extras and wires the listeners. A click on submit validates the fields and sends the
 * matching request. The request methods enqueue the OkHttp call, then on the UI thread hide the
 * loading stub, turn the returned errorNumber into a toast, and on success log the user in again
 * through the shared LoginFragmentTwo.instance. The activity stays registered on EventBus from
 * creation to destruction, so a StatusCodeHolder event can close it.
 */
package com.meltera.fnk.activity.forgetpassword;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ModifyBean;
import com.meltera.fnk.domain.SubmitNewPswBean;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.fragments.LoginFragmentTwo;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.regex.Pattern;

import okhttp3.internal.http2.StreamResetException;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.DeviceInfo;
import unnamed.HttpUrlPrefs;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.ScanKeyStore;
import unnamed.StatusCodeHolder;
import unnamed.AesUtils;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SetNewPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.et_psw)
    EditText etPsw;
    @Bind(R.id.et_psw_again)
    EditText etPswAgain;
    @Bind(R.id.btn_sure_psw)
    Button btnSurePsw;
    /**
     * Account name from the intent, sent in the reset body and handed to the automatic login after
     * a successful change.
     */
    String username;
    /**
     * Name of the screen that started the flow. It is forwarded back to VerifyAccountActivity and
     * compared against five screen names to choose the login path after success.
     */
    String fromActivity;
    @Bind(R.id.vs_loading)
    ViewStub vsLoading;
    @Bind(R.id.et_old_pwd)
    EditText etOldPwd;
    /**
     * Only the value "needModifyPwd" turns on modify mode; null or any other value means reset
     * mode.
     */
    private String from;
    private boolean modifyPwdMode;
    /**
     * Used only by the modify request, as the bearer Authorization header.
     */
    private String accessToken;
    /**
     * Filled only in modify mode; read by the USER_SMS branch of the modify success path.
     */
    LoginResponse loginResponse;
    /**
     * Stays null when reading the subscriber id throws, and submitPasswordReset then stops with a
     * toast.
     */
    private String subscriberId;
    private TelephonyManager telephonyManager;
    /**
     * Taken from the intent and sent unchanged in the reset body.
     */
    private String codeUuid;
    UserLoginAndLockManager userManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        MelteRaApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters behind the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userManager=new UserLoginAndLockManager(this);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        codeUuid=intent.getStringExtra("codeUuid");
        fromActivity = intent.getStringExtra("fromActivity");
        from = intent.getStringExtra("from");
        accessToken = intent.getStringExtra("accessToken");
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getSubscriberId can throw, for example a SecurityException when phone-state permission
        // is missing. The exception is only printed, so creation continues with a null id.
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls touch bound views, so they must run after ButterKnife.bind; handleModifyMode
        // also relies on "from" having been read just above.
        setupListeners();
        handleModifyMode(intent);
    }

    /**
     * In reset mode loginResponse stays null and the old-password field is GONE, so its text is
     * never checked or sent.
     */
    private void handleModifyMode(Intent intent) {
        if (from != null && from.equals("needModifyPwd")) {
            loginResponse = (LoginResponse) intent.getSerializableExtra("loginResponse");
            modifyPwdMode = true;
            etOldPwd.setVisibility(View.VISIBLE);
        } else {
            modifyPwdMode = false;
            etOldPwd.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitleText(getString(R.string.new_psw));
        mTopBar.setLeftImage(R.drawable.icon_back);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the whole action bar and branches on the clicked view's id.
                // Either left-side id returns to VerifyAccountActivity, carrying fromActivity, and
                // finishes this screen; any other id does nothing.
                switch (v.getId()) {
                    case R.id.btn_actionbar_left:
                    case R.id.tv_actionbar_left:
                        LogUtil.info("SetNewPasswordActivity","TAG-->btn_actionbar_left");
                        Intent intent2=new Intent(SetNewPasswordActivity.this, VerifyAccountActivity.class);
                        intent2.putExtra("fromActivity",fromActivity);
                        startActivity(intent2);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        btnSurePsw.setOnClickListener(this);
        // Submission starts disabled; the two watchers below re-evaluate it after every edit of
        // either new-password field.
        setSubmitEnabled(false);
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });
        etPswAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });
    }

    /**
     * Enables submit only when both new-password fields are non-empty. Whitespace counts as
     * content here, unlike the trimmed checks in onClick, and the old-password field is not
     * considered.
     */
    final void refreshSubmitButton() {
        if (TextUtils.isEmpty(etPsw.getText().toString()) || TextUtils.isEmpty(etPswAgain.getText().toString())) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees each period the screen is in
        // the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Submission is controlled only through clickability and the background drawable; the button
     * is never disabled in the View sense.
     */
    private void setSubmitEnabled(boolean enable) {
        if (!enable) {
            btnSurePsw.setClickable(false);
            btnSurePsw.setBackgroundResource(R.drawable.bg_bind_button_enable);
        } else {
            btnSurePsw.setClickable(true);
            btnSurePsw.setBackgroundResource(R.drawable.bg_bind_button_disable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_psw:
                Pattern pswPattern = Pattern.compile("^(?![^A-Z]+$)(?![^a-z]+$)(?!\\D+$).{8,}$");
                // The new and old passwords are trimmed but the repeated one is not for the empty
                // check. For example, with psw "Abc12345" and a repeat of "   ", the check below
                // passes, the trimmed comparison then gives "" and the mismatch toast is shown.
                String psw = etPsw.getText().toString().trim();
                String oldPsw = etOldPwd.getText().toString().trim();
                String againPsw = etPswAgain.getText().toString();
                // An empty old password is rejected only in modify mode, where its field is
                // visible.
                if (modifyPwdMode && TextUtils.isEmpty(oldPsw)){
                    ToastUtil.showToast(this,"旧密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(againPsw)) {
                    ToastUtil.showToast(this,"再次输入不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(psw)) {
                    // The comparison uses trimmed values on both sides, so " Abc12345 " and
                    // "Abc12345" count as a match.
                    if (psw.equals(etPswAgain.getText().toString().trim())) {
                            if (modifyPwdMode) {
                                submitModifyPassword(oldPsw, psw, etPswAgain.getText().toString().trim());
                            } else {
                                // Only the repeated value is passed; submitPasswordReset reads the
                                // first field again for the body, and both are equal after
                                // trimming once this branch is reached.
                                submitPasswordReset(etPswAgain.getText().toString().trim());
                            }

                    } else {
                        ToastUtil.showToastRes(this, R.string.two_pwd_no_match);
                    }
                } else {
                    ToastUtil.showToast(this,"新密码不能为空");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs three preconditions in order: username, subscriberId and DeviceInfo.getDeviceId must be
     * non-empty. Each failure shows a toast and returns before the loading stub appears, so no
     * request is sent.
     */
    private void submitPasswordReset(String newPassword) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToastRes(this, R.string.username_is_empty);
            return;
        }
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtil.showToastRes(this, R.string.subscriberid_is_empty);
            return;
        }
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            // When the device id is empty, JPush is resumed before the toast and the early return.
            JPushInterface.resumePush(MelteRaApplication.getAppContext());
            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.registraionid_is_empty);
            return;
        }
        // Shown only after every check has passed; each callback branch in resetPwd hides it
        // again.
        vsLoading.setVisibility(View.VISIBLE);
        String uri = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()) + ApiUrls.resetPasswordPath;
        OkHttpClient.Builder clientBuilder = null;
        OkHttpClient client;
        // A new client is built for every submit. Certified builds add AuthInterceptor and
        // PlatformHostnameVerifier; otherwise a default OkHttpClient is used.
        if (AppUtils.isSpgCertified(this)) {
            clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new AuthInterceptor().withContext(this));
            clientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            client = clientBuilder.build();
        } else {
            client = new OkHttpClient();
        }

        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Body fields in constructor order are: username, enterprise id, app key, device id, the
        // literal "ANDROID", subscriberId, codeUuid, the trimmed first field and newPassword.
        SubmitNewPswBean submitNewPswBean = new SubmitNewPswBean(username, ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext()).enterpriseId, ScanKeyStore.getScanAppKey(MelteRaApplication.getAppContext()), DeviceInfo.getDeviceId(), "ANDROID", subscriberId,codeUuid, etPsw.getText().toString().trim(),newPassword);
        LogUtil.info("SetNewPasswordActivity", uri + "=submitNewPswBean=" + submitNewPswBean.toString());
        final RequestBody body = RequestBody.create(mediaType, new Gson().toJson(submitNewPswBean));
        Call call2 = client.newCall(new Request.Builder()
                .url(uri)
                .post(body)
                .build());
        // newPassword is carried into the callback so a successful reset can log in with it.
        resetPwd(call2, newPassword);

    }

    /**
     * Unlike the reset path, this method has no precondition checks of its own: the loading stub
     * appears at once and the request is always sent.
     */
    private void submitModifyPassword(String oldPwd, String newPwd, String reEnterPwd) {
        vsLoading.setVisibility(View.VISIBLE);
        String uri;
        OkHttpClient.Builder clientBuilder = null;
        OkHttpClient client;
        if (AppUtils.isSpgCertified(this)) {
            clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new AuthInterceptor().withContext(this));
            clientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            client = clientBuilder.build();
        } else {
            client = new OkHttpClient();
        }
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Each of the three values is encrypted with AesUtils under the key returned by
        // JzytJin.keyFromJNI, fetched separately each time. The plain newPwd is kept unencrypted
        // for the automatic login after success.
        oldPwd= AesUtils.encrypt(oldPwd,new JzytJin().keyFromJNI());
        String encryptedNewPwd= AesUtils.encrypt(newPwd,new JzytJin().keyFromJNI());
        reEnterPwd= AesUtils.encrypt(reEnterPwd,new JzytJin().keyFromJNI());

        ModifyBean modifyBean = new ModifyBean();
        modifyBean.setOldPwd(oldPwd);
        modifyBean.setNewPwd(encryptedNewPwd);
        modifyBean.setReNewPwd(reEnterPwd);
        final RequestBody body = RequestBody.create(mediaType, new Gson().toJson(modifyBean));
        uri = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext()) + ApiUrls.modifyPasswordPath;

        // The Authorization header combines "bearer " with accessToken, the token taken from the
        // intent.
        Call call2 = client.newCall(new Request.Builder()
                .url(uri)
                .header("Authorization", "bearer " + accessToken)
                .post(body)
                .build());
        modifyPwd(call2, newPwd);
    }

    /**
     * OkHttp runs these callbacks off the main thread, so every view change and toast is posted
     * through runOnUiThread.
     */
    private void resetPwd(Call call2, final String password) {
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("SetNewPasswordActivity","error-->"+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a transport failure the loading dialog is also dismissed, then the
                        // stub is hidden and a busy toast is shown.
                        LoadingDialog.dismiss();
                        vsLoading.setVisibility(View.GONE);
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.system_busy);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response1) throws IOException {
                LogUtil.info("SetNewPasswordActivity","response1.code()-->"+response1.code());
                // Only HTTP 200 leads to reading the body. The body is read once, here on the
                // background thread, before the UI work is posted; any other status just hides the
                // stub and shows the busy toast.
                if (response1.code() == 200) {
                    final String result = response1.body().string();
                    LogUtil.info("SetNewPasswordActivity","result-->"+result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            // An empty body hides the stub and ends silently, with no toast and no
                            // login.
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            // errorNumber 0 means success. 400 and 469 each show the toast whose
                            // resource name matches them; every other value is only logged.
                            switch (baseResponse.errorNumber) {
                                case 0:
                                    ToastUtil.showToastRes(SetNewPasswordActivity.this, R.string.new_psw_success);
                                    // When fromActivity is one of the five listed screens, the
                                    // stored gesture count and login/lock state are reset for the
                                    // current IDP user and a fresh LoginFragmentTwo logs in with
                                    // type 2. After that, the stored account and P12 data and the
                                    // "my_cert" entry are cleared. A non-empty name outside the
                                    // list gets only the success toast.
                                    if (!TextUtils.isEmpty(fromActivity)){
                                        if (fromActivity.equals("GestureActivity")||fromActivity.equals("UnlockByFingerPrintActivity")||fromActivity.equals("SecurityCenterActivity")||fromActivity.equals("FaceCameraActivity")||fromActivity.equals("VoicePrintActivity")){
                                            userManager.saveFiveGesture(IDPUser.getIDPUser(SetNewPasswordActivity.this).userId, 0);
                                            UserState userState = new UserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, 0, 0, "");
                                            userManager.saveLoginAndLock(userState);
                                            // Replaces any existing shared instance rather than
                                            // reusing it.
                                            LoginFragmentTwo.instance=new LoginFragmentTwo();
                                            LoginFragmentTwo.instance.loginWithType(username,password,2);

                                            AccountAndP12 accountAndP12 = new AccountAndP12();
                                            accountAndP12.setAccountUuid("");
                                            accountAndP12.setP12Data("");
                                            accountAndP12.setP12Pwd("");
                                            userManager.saveAccountAndP12(IDPUser.getIDPUser(SetNewPasswordActivity.this).userId, accountAndP12);
                                            AppConfig.saveString(SetNewPasswordActivity.this, "my_cert", "");
                                        }
                                    }else if (LoginFragmentTwo.instance!=null){
                                        LoginFragmentTwo.instance.loginWithType(username,password,1);
                                    }else {
                                        LoginFragmentTwo.instance=new LoginFragmentTwo();
                                        LoginFragmentTwo.instance.loginWithType(username,password,1);
                                    }
                                    break;
                                case 400:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.request_param_error);
                                    break;
                                case 469:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.codeuuid_unable);
                                    break;
                                default:
                                    LogUtil.info("SetNewPasswordActivity","baseResponse.errorNumber-->"+baseResponse.errorNumber);
                                    break;
                            }

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.system_busy);
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same thread and status handling as resetPwd, but on transport failure it only
     * hides the stub and shows the busy toast.
     */
    private void modifyPwd(Call call2, final String password) {
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("SetNewPasswordActivity","error-->"+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vsLoading.setVisibility(View.GONE);
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.system_busy);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response1) throws IOException {
                LogUtil.info("SetNewPasswordActivity","response1.code()-->"+response1.code());
                if (response1.code() == 200) {
                    final String result = response1.body().string();
                    LogUtil.info("SetNewPasswordActivity","result-->"+result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            // errorNumber 0 means success. 400, 808, 809, 837 and 838 each show
                            // the toast whose resource name matches them; every other value is
                            // only logged.
                            switch (baseResponse.errorNumber) {
                                case 0:
                                    ToastUtil.showToast(SetNewPasswordActivity.this, "重置密码成功，自动登录中");
                                    if (!TextUtils.isEmpty(fromActivity)){
                                        // The same five-screen branch as the reset path: the
                                        // gesture count and lock state are reset, a fresh instance
                                        // logs in with type 2, and the account, P12 and "my_cert"
                                        // data are cleared.
                                        if (fromActivity.equals("GestureActivity")||fromActivity.equals("UnlockByFingerPrintActivity")||fromActivity.equals("SecurityCenterActivity")||fromActivity.equals("FaceCameraActivity")||fromActivity.equals("VoicePrintActivity")){
                                            userManager.saveFiveGesture(IDPUser.getIDPUser(SetNewPasswordActivity.this).userId, 0);
                                            UserState userState = new UserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, 0, 0, "");
                                            userManager.saveLoginAndLock(userState);
                                            LoginFragmentTwo.instance=new LoginFragmentTwo();
                                            LoginFragmentTwo.instance.loginWithType(username,password,2);

                                            AccountAndP12 accountAndP12 = new AccountAndP12();
                                            accountAndP12.setAccountUuid("");
                                            accountAndP12.setP12Data("");
                                            accountAndP12.setP12Pwd("");
                                            userManager.saveAccountAndP12(IDPUser.getIDPUser(SetNewPasswordActivity.this).userId, accountAndP12);
                                            AppConfig.saveString(SetNewPasswordActivity.this, "my_cert", "");
                                        }
                                    }else {
                                        // Ensures a shared instance exists before either login
                                        // call below.
                                        if (LoginFragmentTwo.instance==null){
                                            LoginFragmentTwo.instance=new LoginFragmentTwo();
                                        }
                                        // When the allowed login type is "USER_SMS", a type 3
                                        // login runs and onLoginSuccess is then fed the secret,
                                        // user info, token and admin flag from the loginResponse
                                        // received with the intent. Otherwise a type 1 login runs.
                                        if (ScanKeyStore.getCanLoginType(MelteRaApplication.getAppContext()).equals("USER_SMS")){
                                            LoginFragmentTwo.instance.loginWithType(username,password,3);
                                            LoginFragmentTwo.instance.onLoginSuccess("",loginResponse.secret,loginResponse.userInfo,loginResponse.accessTokenDto,loginResponse.isAdmin());
                                        }else {
                                            LoginFragmentTwo.instance.loginWithType(username,password,1);
                                        }
                                    }
                                    break;
                                case 400:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.request_param_error);
                                    break;
                                case 808:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.old_pwd_error);
                                    break;
                                case 809:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.pwd_format_error);
                                    break;
                                case 837:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.old_pwd_error_two);
                                    break;
                                case 838:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.old_pwd_error_third);
                                    break;
                                default:
                                    LogUtil.info("SetNewPasswordActivity","baseResponse.errorNumber-->"+baseResponse.errorNumber);
                                    break;
                            }

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.system_busy);
                        }
                    });
                }
            }
        });
    }

    /**
     * The superclass call runs first. In reset mode the screen also reopens VerifyAccountActivity
     * with fromActivity and finishes; in modify mode only the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!modifyPwdMode) {
            Intent intent = new Intent(this, VerifyAccountActivity.class);
            intent.putExtra("fromActivity", fromActivity);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate, so no events reach a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Status values 4 and 5 close the screen unless it is already finishing; every other value is
     * ignored.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder holder) {
        switch (holder.getValue()) {
            case 4:
            case 5:
                if (!isFinishing()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
