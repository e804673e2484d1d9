/*
 * Shows a form for registering through a company invitation: onCreate reads the invite's host,
 * enterprise and creator details from the Intent, checks that the SIM subscriber ID can be read,
 * and fetches the company's name and logo from that host. Tapping register runs onClick, which
 * validates the form and passes it to submitRegister. submitRegister encrypts the password and
 * posts a JSON body built from the invite data, the push token and the subscriber ID. On success
 * it decrypts the returned info, stores it through saveScanData and the preference helpers, and
 * starts a login. OkHttp callbacks run off the main thread and switch to it with runOnUiThread
 * before touching views, and the activity stays registered on the default EventBus from
 * registerListeners until onDestroy.
 */
package com.meltera.fnk.activity.set;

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
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.InviteRegisterBean;
import com.meltera.fnk.domain.InviteRegisterResponse;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.VerifyInviteQrCodeBean;
import com.meltera.fnk.fragments.LoginFragmentTwo;
import com.meltera.fnk.net.response.CompanyBaseInfoBean;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.meltera.fnk.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AesCipherUtil;
import unnamed.AesUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.AuthInterceptor;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HttpUrlPrefs;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.ScanKeyStore;
import unnamed.StatusCodeHolder;
import unnamed.ToastUtil;
import unnamed.AppUtils;

/**
 * Serves as its own click listener so onClick can route the register button by view ID.
 */
public class InviteRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.mTopBar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.ivHeaderCompany)
    CircleImageView ivHeaderCompany;
    @Bind(R.id.tvCompanyFullName)
    TextView tvCompanyFullName;
    @Bind(R.id.etInputEmail)
    EditText etInputEmail;
    @Bind(R.id.etInputUserName)
    EditText etInputUserName;
    @Bind(R.id.etInputPsw)
    EditText etInputPsw;
    @Bind(R.id.etInputPswAgain)
    EditText etInputPswAgain;
    @Bind(R.id.btnRegister)
    Button btnRegister;
    @Bind(R.id.vsLoading)
    ViewStub vsLoading;

    /**
     * Kept only to read the subscriber ID once in onCreate.
     */
    private TelephonyManager telephonyManager;
    /**
     * Read from the "from" extra with a default of 1; it chooses the screen opened on back
     * navigation, where 1 opens BindDeviceActivity, 2 opens AccountActivity for login, and any
     * other value just finishes.
     */
    int fromType;
    /**
     * Base address of the inviting company's server, used for the profile request, the register
     * URL and, after success, as the saved base URL.
     */
    String host;
    /**
     * Built in submitRegister from state, enterpriseUuid, creator and host, then read back for the
     * request body and stored after a successful registration.
     */
    VerifyInviteQrCodeBean inviteQrCode;
    String enterpriseId;
    private String state;
    private String enterpriseUuid;
    private String creator;
    /**
     * Sent in the register body, and checked for emptiness before the company info is loaded.
     */
    private String subscriberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_register);
        // Adds this screen to the application's activity list, which is done before the views are
        // bound.
        MelteRaApplication.getInstance().addActivity(this);
        // Must run before any @Bind field is used, including inside initActionBar and
        // registerListeners just below.
        ButterKnife.bind(this);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        fromType = getIntent().getIntExtra("from", 1);
        host = getIntent().getStringExtra("host");
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        state = getIntent().getStringExtra("state");
        enterpriseUuid = getIntent().getStringExtra("enterpriseuuid");
        creator = getIntent().getStringExtra("creator");
        // The action bar and listeners are set up before the subscriber ID check, so they are in
        // place even when the early returns below skip loading company info.
        initActionBar();
        registerListeners();
        try {
            // Wrapped in try because reading the subscriber ID can throw, for example when the
            // phone-state permission is not granted, and in that case the screen shows a toast and
            // loads nothing else.
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            //无法获取手机imsi时提示并停止加载
            e.printStackTrace();
            ToastUtil.showToastRes(InviteRegisterActivity.this, R.string.no_mobile_data);
            return;
        }
        //imsi为空时提示并停止加载
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtil.showToastRes(InviteRegisterActivity.this, R.string.no_mobile_data);
            return;
        }
        // Only reached with a non-empty subscriber ID.
        loadCompanyInfo();
    }

    /**
     * Fetches the company profile for enterpriseId from host and fills in the logo and full name,
     * keeping the loading stub visible until an answer or failure arrives.
     */
    private void loadCompanyInfo() {
        vsLoading.setVisibility(View.VISIBLE);
        String url = host + "/api/public/enterprise/profile?enterpriseId=" + enterpriseId;
        OkHttpClient client;
        // When AppUtils.isSpgCertified is true the client gets the AuthInterceptor and
        // PlatformHostnameVerifier; otherwise a plain default OkHttpClient is used, and
        // submitRegister repeats the same choice.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor();
            httpBuilder.addInterceptor(authInterceptor.withContext(this));
            httpBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            client = httpBuilder.build();
        } else {
            client = new OkHttpClient();
        }

        client.newCall(new Request.Builder()
                .url(url)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response.code() == 200) {
                            // The body is read and parsed here on the callback thread, since
                            // body().string() does blocking I/O and can be consumed only once;
                            // only the parsed bean is handed to the UI thread.
                            final CompanyBaseInfoBean bean = new Gson().fromJson(response.body().string(), CompanyBaseInfoBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vsLoading.setVisibility(View.GONE);
                                    // An errorNumber of 0 means the profile is usable; any other
                                    // value shows the server's error list as text instead.
                                    if (bean.getErrorNumber() == 0) {
                                        // The logo URL goes through KoalVpnUtils.proxyIfEnabled
                                        // first, and the default company logo is used both while
                                        // loading and on error, scaled into 200 by 200.
                                        Picasso.with(InviteRegisterActivity.this).load(KoalVpnUtils.proxyIfEnabled(InviteRegisterActivity.this, bean.getLogoUrl())).placeholder(R.drawable.default_company_logo).resize(200, 200).error(R.drawable.default_company_logo).centerInside().into(ivHeaderCompany);
                                        tvCompanyFullName.setText(bean.getEnterpriseName());
                                    } else
                                        ToastUtil.showToast(MelteRaApplication.getContext(), bean.getErrors().toString());
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vsLoading.setVisibility(View.GONE);
                                    // Only a non-200 status calls initVpnForUser here; a transport
                                    // failure in onFailure only hides the loader and shows the
                                    // network error.
                                    KoalVpnUtils.initVpnForUser();
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);

                                }
                            });

                        }
                    }


                    @Override
                    public void onFailure(Call call, IOException error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vsLoading.setVisibility(View.GONE);
                                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);

                            }
                        });
                    }
                });

    }

    /**
     * Sets this activity as the register button's listener and subscribes it to the default
     * EventBus, with the isRegistered check keeping a second call from registering twice.
     */
    private void registerListeners() {
        btnRegister.setOnClickListener(this);
        //注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shows the top bar with the invite-register title and a back icon, and maps its buttons to
     * the same back navigation as onBackPressed.
     */
    private void initActionBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitleText(getString(R.string.invite_register_title));
        int resId = R.drawable.back;
        mTopBar.setLeftImage(resId);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // This case has no statements of its own, so the text button falls through and
                    // behaves exactly like the left button.
                    case R.id.btn_actionbar_text:

                    case R.id.btn_actionbar_left:
                        LogUtil.info("TAG", "TAG-->btn_actionbar_left");
                        // Same fromType mapping as onBackPressed: 1 opens BindDeviceActivity, 2
                        // opens AccountActivity with OpenType.Login, and other values open nothing
                        // before finish.
                        if (fromType == 1) {
                            startActivity(new Intent(InviteRegisterActivity.this, BindDeviceActivity.class));
                        } else if (fromType == 2) {
                            Intent intent = new Intent(InviteRegisterActivity.this, AccountActivity.class);
                            intent.putExtra("open_type",AccountActivity.OpenType.Login);
                            startActivity(intent);
                        }
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back handling runs first, and the next screen is then started according to
        // fromType.
        super.onBackPressed();
        if (fromType == 1) {
            startActivity(new Intent(this, BindDeviceActivity.class));
        } else if (fromType == 2) {
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("open_type",AccountActivity.OpenType.Login);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances registerListeners, so the EventBus holds no reference to a
        // destroyed activity.
        super.onDestroy();
        // 取消注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            // All four fields are trimmed, so leading or trailing spaces are ignored for every
            // check below and for the values sent.
            final String email = etInputEmail.getText().toString().trim();
            final String userName = etInputUserName.getText().toString().trim();
            final String psw = etInputPsw.getText().toString().trim();
            final String pswAgain = etInputPswAgain.getText().toString().trim();
            //邮箱非空判断
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToastRes(this, R.string.email_cannot_empty);
                return;
            }
            //用户名非空判断
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showToastRes(this, R.string.username_cannot_empty);
                return;
            }
            //用户名位数判断
            if (userName.length() < 4 || userName.length() > 18) {
                ToastUtil.showToastRes(this, R.string.username_length_error);
                return;
            }
            //密码非空判断
            if (TextUtils.isEmpty(psw)) {
                ToastUtil.showToastRes(this, R.string.password_cannot_empty);
                return;
            }
            //重复密码非空判断
            if (TextUtils.isEmpty(pswAgain)) {
                ToastUtil.showToastRes(this, R.string.password_again_cannot_empty);
                return;
            }
            //重复密码和密码判断
            if (!psw.equals(pswAgain)) {
                ToastUtil.showToastRes(this, R.string.two_passwords_differ);
                return;
            }
            //邮箱验证
            Pattern emailPatter = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
            Matcher match = emailPatter.matcher(email);
            if (!match.find()) {
                ToastUtil.showToastRes(this, R.string.email_format_error);
                return;
            }

            //密码是否符合规则
            boolean isRight = true;

            //密码位数大于等于8，且必须包含大写字母、小写字母和数字
            Pattern pswPatter = Pattern.compile("^(?![^A-Z]+$)(?![^a-z]+$)(?!\\D+$).{8,}$");
            Matcher matchPsw = pswPatter.matcher(psw);
            if (!matchPsw.find()) {
                ToastUtil.showToastRes(this, R.string.password_rule_error);
                isRight = false;
            }

            // Registration is submitted only when every check above has passed; each failed check
            // shows its own toast and stops there.
            if (isRight) {
                LogUtil.info("InviteRegisterActivity", "btn_register");
                submitRegister(email, userName, pswAgain);

            }
        }
    }

    /**
     * Posts the registration for the invite and, on errorNumber 0, stores the returned company
     * data and logs in with the new account; pswAgain holds the already matched password.
     */
    private void submitRegister(final String email, final String userName, final String pswAgain) {
        String deviceToken = DeviceInfo.getPushToken();
        // Without a push token the request is not sent: push is resumed, a toast is shown, and the
        // user has to tap register again once a token is available.
        if (TextUtils.isEmpty(deviceToken)) {
            // 重新获取
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
            return;
        }
        JzytJin jzytJin = new JzytJin();
        String key = jzytJin.keyFromJNI();
        // The password is encrypted with the key from keyFromJNI before it goes into the request
        // body; the plain value is kept for the login that follows success.
        final String psw = AesUtils.encrypt(pswAgain, key);
        inviteQrCode = new VerifyInviteQrCodeBean(state, enterpriseUuid, creator, host);
        vsLoading.setVisibility(View.VISIBLE);
        String url = ApiUrls.inviteRegisterUrl(host);
        OkHttpClient client;
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor();
            httpBuilder.addInterceptor(authInterceptor.withContext(this));
            httpBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            client = httpBuilder.build();
        } else {
            client = new OkHttpClient();
        }

        //创建HttpRequestBody
        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        // Body fields in order: creator, enterprise UUID and state from the invite, the platform
        // string "ANDROID", the current push token, the subscriber ID, email, user name, encrypted
        // password and an empty last value.
        InviteRegisterBean inviteRegisterBean = new InviteRegisterBean(inviteQrCode.getCreator(), inviteQrCode.getEnterpriseUuid(), inviteQrCode.getState(), "ANDROID", DeviceInfo.getPushToken(), subscriberId, email, userName, psw, "");
        LogUtil.info("InviteRegisterActivity", url + "inviteRegisterBean-->" + inviteRegisterBean.toString());
        String json = new Gson().toJson(inviteRegisterBean);
        RequestBody body = RequestBody.create(contentType, json);
        client.newCall(new Request.Builder()
                .url(KoalVpnUtils.proxyIfEnabled(this,url))
                .post(body)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                LogUtil.info("InviteRegisterActivity", "error-->" + error.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vsLoading.setVisibility(View.GONE);
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response1) throws IOException {
                LogUtil.info("InviteRegisterActivity", "response1.code()" + response1.code());
                if (response1.code() == 200) {
                    // Read on the callback thread for the same reason as the profile body; only
                    // its length is logged.
                    final String result = response1.body().string();
                    LogUtil.info("InviteRegisterActivity", "result-->" + (result == null ? 0 : result.length()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            // An empty 200 body hides the loader and does nothing else, with no
                            // toast.
                            if (TextUtils.isEmpty(result))
                                return;
                            InviteRegisterResponse baseResponse = gson.fromJson(result, InviteRegisterResponse.class);

                            // 0 is success, 400 means bad parameters, 422 an email already
                            // registered and 429 a user name already taken; any other number is
                            // only logged, with no message shown.
                            switch (baseResponse.errorNumber) {
                                case 0:
                                    JzytJin jzytJin = new JzytJin();
                                    // The decryption key for info is derived from the response's
                                    // authKey through getValueData, and the decrypted text is the
                                    // JSON that saveScanData parses.
                                    String authKey = jzytJin.getValueData(baseResponse.authKey);
                                    String info = baseResponse.info;
                                    String str = AesCipherUtil.decrypt(info, authKey);//内容解密
                                    saveScanData(str);
                                    // The login is sent through the static
                                    // LoginFragmentTwo.instance, which is created first when it is
                                    // null; type 2 is passed with the email and the unencrypted
                                    // password.
                                    if (LoginFragmentTwo.instance == null) {
                                        LoginFragmentTwo.instance = new LoginFragmentTwo();
                                        LoginFragmentTwo.instance.loginWithType(email, pswAgain, 2);
                                    } else {
                                        LoginFragmentTwo.instance.loginWithType(email, pswAgain, 2);
                                    }
                                    // These calls run after saveScanData, so the invite's host,
                                    // not the returned enterpriseHost, ends up as the stored base
                                    // URL.
                                    ApiUrls.setBaseUrl(host);
                                    HttpUrlPrefs.setHttpUrl(InviteRegisterActivity.this, host);
                                    HttpUrlPrefs.setHttpBaseUrl(InviteRegisterActivity.this, host);
                                    // The invite data and enterprise ID are saved only on success,
                                    // and only after the login call above has been made.
                                    ScanKeyStore.saveInviteQrCode(InviteRegisterActivity.this, inviteQrCode);
                                    ScanKeyStore.saveEnterpriseId(InviteRegisterActivity.this, enterpriseId);
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.register_success);
                                    break;
                                case 400:
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.request_params_error);
                                    break;
                                case 422:
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.invite_email_registered);
                                    break;
                                case 429:
                                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.invite_username_registered);
                                    break;
                                default:
                                    LogUtil.info("InviteRegisterActivity", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                                    break;
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vsLoading.setVisibility(View.GONE);
                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
                        }
                    });

                }
            }
        });
    }

    /**
     * Finishes this screen when an EventBus status with value 5 arrives, unless it is already
     * finishing.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder statusCode) {
        if (statusCode.getValue() == 5 && !isFinishing()) {
            InviteRegisterActivity.this.finish();
        }

    }

    /**
     * Parses the decrypted registration info as ScanData and stores its app key, secret, login
     * type, host, whole record and PKI code, then marks the company as bound.
     */
    private void saveScanData(String str) {
        try {
            Gson gson = new Gson();
            ScanData scanData = gson.fromJson(str, ScanData.class);
            ScanKeyStore.saveAppKey(MelteRaApplication.getContext(), scanData.appKey);
            ScanKeyStore.saveAppSecret(MelteRaApplication.getContext(), scanData.appSecret);
            ScanKeyStore.saveLoginType(MelteRaApplication.getContext(), scanData.loginType);
            String enterpriseHost = scanData.enterpriseHost;
            LogUtil.info("InviteRegisterActivity", "绑定公司！");
            if (scanData.enterpriseHost.charAt(scanData.enterpriseHost.length() - 1) == '/') {
                scanData.enterpriseHost = scanData.enterpriseHost.substring(0, scanData.enterpriseHost.length() - 1);
                LogUtil.info("InviteRegisterActivity", "9999->" + scanData.enterpriseHost);
            }
            LogUtil.info("TAG", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            // The cleaned host becomes the API base URL and both stored URL preferences at once.
            ApiUrls.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(this, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(this, scanData.enterpriseHost);
            LogUtil.info("httpUrl", "4444" + scanData.enterpriseHost);
            ScanKeyStore.saveScanData(MelteRaApplication.getContext(), scanData);
            ScanKeyStore.savePkiCode(MelteRaApplication.getContext(), scanData.pkiCode);
            ScanKeyStore.setCompanyBound(MelteRaApplication.getContext(), true);
        } catch (Exception e) {
            ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.qr_invalid));
            e.printStackTrace();

        }
    }

}
