/*
 * Collects VPN login credentials for one of three login modes passed in by intent, and hands them
 * to a LogoutListener that performs the login. onCreate reads the mode, user name and secret from
 * the extras. initLoginView then shapes the form, creates the OtpProvider only for the OTP modes,
 * and creates the LogoutListener; loginGarsaDexVpn relies on both having been set up. The listener
 * reports back through onSuccess and onResult, which hide or show the loading stub and, on
 * success, fetch company info through CompanyBindHandler.
 */
package com.meltera.fnk.activity.vpn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.view.MyNormalActionBar;
import com.garsadex.ssl.GarsadexAuth;

import unnamed.AppPreferences;
import unnamed.GarsadexVpnListener;
import unnamed.CompanyBindHandler;
import unnamed.LogoutListener;
import unnamed.ProgressView;
import unnamed.VpnManager;

public class GarsaDexPwdLoginActivity extends AppCompatActivity implements GarsadexVpnListener, ProgressView {

    @Bind(R.id.myTopBar)
    MyNormalActionBar myTopBar;
    @Bind(R.id.company_logo_vpn_login)
    ImageView companyLogoVpnLogin;
    @Bind(R.id.garsadexPwdText)
    TextView garsadexPwdText;
    @Bind(R.id.garsadexPwdAccount)
    EditText garsadexPwdAccount;
    @Bind(R.id.garsadexPwdPassword)
    EditText garsadexPwdPassword;
    @Bind(R.id.garsadexPwdLogin)
    Button garsadexPwdLogin;
    @Bind(R.id.vs_loading_1)
    ViewStub vsLoading;
    /**
     * Login mode taken from the garsaDexLoginType extra. "U_OTP" and "U_P_OTP" are the OTP modes;
     * any other value, including null, means plain user name and password.
     */
    private String loginType;
    private String userName;
    /**
     * Seed passed to OtpProvider.generateOtp; it is only read in the two OTP modes.
     */
    private String userSecret;
    /**
     * Created only for "U_OTP" and "U_P_OTP", so it stays null in password-only mode.
     */
    private OtpProvider otpProvider;
    /**
     * Created once in initLoginView with this activity registered as its listener, which is how
     * onSuccess and onResult get called.
     */
    private LogoutListener vpnAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sangforpwd);
        ButterKnife.bind(this);
        loginType = getIntent().getStringExtra("garsaDexLoginType");
        userName = getIntent().getStringExtra("userName");
        userSecret = getIntent().getStringExtra("userSecret");
        initTopBar();
        initLoginView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLoginView() {
        garsadexPwdAccount.setText(userName);
        if ("U_OTP".equals(loginType)) {
            garsadexPwdText.setText("当前公司开启VPN，需要使用用户名，动态口令登录，动态口令已经生成请直接登录");
            // In U_OTP mode the generated code is the whole secret, so the password field is
            // hidden.
            garsadexPwdPassword.setVisibility(View.GONE);
            otpProvider = new OtpProvider(this);
        } else if ("U_P_OTP".equals(loginType)) {
            garsadexPwdText.setText("当前公司开启VPN，需要使用用户名，密码，动态口令登录，动态口令已经生成请输入密码进行登录");
            otpProvider = new OtpProvider(this);
        } else {
            garsadexPwdText.setText("当前公司开启VPN，需要使用用户名，密码、登录，请输入密码进行登录");
        }
        vpnAuthHelper = new LogoutListener(this, getApplication(), 0);
        // The helper is given "U+P" for every mode. The modes differ only in the password string
        // that loginGarsaDexVpn passes to setCredentials.
        vpnAuthHelper.setLoginType("U+P");
        vpnAuthHelper.setListener(this);
    }

    private void initTopBar() {
        myTopBar.setTitleText(getResources().getString(R.string.vpn_login));
        myTopBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                    case R.id.topbar_main_btn_left:
                        // An empty scan app key and an empty secret mean no device is bound yet.
                        // In that case back clears the whole activity stack and opens
                        // BindDeviceActivity; otherwise it just closes this screen.
                        if (TextUtils.isEmpty(AppPreferences.getScanAppKey(GarsaDexPwdLoginActivity.this))
                                && TextUtils.isEmpty(AppPreferences.getScanAppSecret(GarsaDexPwdLoginActivity.this))) {
                            MelteRaApplication.getInstance().finishAllActivities();
                            Intent intent = new Intent();
                            intent.setClass(GarsaDexPwdLoginActivity.this, BindDeviceActivity.class);
                            startActivity(intent);
                            GarsaDexPwdLoginActivity.this.finish();
                        } else {
                            GarsaDexPwdLoginActivity.this.finish();
                        }
                        break;
                }
            }
        });
    }


    @OnClick(R.id.garsadexPwdLogin)
    public void loginGarsaDexVpn() {
        try {
            String userName = garsadexPwdAccount.getText().toString();
            String userPassword = garsadexPwdPassword.getText().toString();
            // The password string depends on the mode. For example, password "abc" with code
            // "123456" sends "abc123456" in U_P_OTP, only "123456" in U_OTP, and "abc" otherwise.
            if ("U_OTP".equals(loginType)) {
                vpnAuthHelper.setCredentials(userName, otpProvider.generateOtp(userSecret));
            } else if ("U_P_OTP".equals(loginType)) {
                vpnAuthHelper.setCredentials(userName, userPassword + otpProvider.generateOtp(userSecret));
            } else {
                vpnAuthHelper.setCredentials(userName, userPassword);
            }
            // A login is only started when no VPN session is up. The loading stub stays visible
            // until onResult hides it.
            if (!LogoutListener.isVpnConnected()) {
                showLoading();
                vpnAuthHelper.tryAutoLogin();
            } else {
                hideLoading();
                Toast.makeText(GarsaDexPwdLoginActivity.this, R.string.vpn_already_connect, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求码1的结果交给SangforAuth处理
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded to GarsadexAuth; the returned intent
        // data is not passed on.
        if (requestCode == 1) {
            GarsadexAuth.getInstance().onActivityResult(requestCode, resultCode);
        }
    }


    @Override
    public void onSuccess() {
        // After a successful login, company info is fetched from the QR link URL that VpnManager
        // saved. This activity acts as both the context and the progress view.
        CompanyBindHandler handler = new CompanyBindHandler(this, this);
        handler.fetchCompanyInfo(VpnManager.loadScanResult(this).getQrCodeLinkUrl(), false);
    }

    @Override
    public void onResult(int resultCode) {
        // Code 0 ends the wait silently, and code 1 reports a failed connection with a toast. Any
        // other code leaves the loading stub as it is.
        switch (resultCode) {
            case 0:
                hideLoading();
                break;

            case 1:
                hideLoading();
                Toast.makeText(GarsaDexPwdLoginActivity.this, R.string.can_not_connect_vpn, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // The null check covers the case where the stub field was never bound.
        if (vsLoading != null) {
            vsLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (vsLoading != null) {
            vsLoading.setVisibility(View.GONE);
        }
    }
}
