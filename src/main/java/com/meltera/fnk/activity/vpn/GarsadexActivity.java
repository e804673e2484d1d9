/*
 * Entry screen for setting up a GarsaDex VPN. It shows the scanned enterprise name and lets the
 * user either connect with the stored configuration or scan a QR code. A scan comes back through
 * onActivityResult with request code 0x111; the payload is decrypted and then leads to company
 * binding, starts a certificate login, or saves server settings and opens
 * GarsaDexPwdLoginActivity. LogoutListener performs the login and reports to onSuccess and
 * onResult, and a LoginStateEvent on EventBus changes the scan button label. The activity
 * registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.meltera.fnk.activity.vpn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.CertVpnInfoBean;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.garsadex.ssl.GarsadexAuth;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.GarsadexVpnListener;
import unnamed.CompanyBindHandler;
import unnamed.DecryptUtils;
import unnamed.EnterpriseConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.JsonParser;
import unnamed.LoginStateEvent;
import unnamed.LogoutListener;
import unnamed.NetworkChecker;
import unnamed.ProgressView;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.VpnLoginHelper;
import unnamed.VpnManager;

public class GarsadexActivity extends AppCompatActivity implements GarsadexVpnListener, ProgressView {

    @Bind(R.id.myTopBar)
    MyNormalActionBar myTopBar;
    @Bind(R.id.tv_vpn_is_open)
    TextView tvVpnIsOpen;
    @Bind(R.id.tv_getvpninfo)
    TextView tvGetVpnInfo;
    @Bind(R.id.garsadexScanButton)
    Button garsadexScanButton;
    @Bind(R.id.garsadexStartButton)
    Button garsadexStartButton;
    @Bind(R.id.vs_loading_1)
    ViewStub vsLoading;
    /**
     * Created in initViews; the back paths check it for null before logging out.
     */
    LogoutListener vpnAuthHelper;
    private EventBus eventRegistrar;
    /**
     * Caller marker from the fromWhere extra. The value "AccountActivity" makes a successful login
     * simply close this screen.
     */
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sangforvpn);
        ButterKnife.bind(this);
        eventRegistrar = EventBus.getDefault();
        // Registration is skipped when this activity is already registered, because EventBus
        // rejects a second registration of the same subscriber.
        if (!eventRegistrar.isRegistered(this))
            eventRegistrar.register(this);

        fromWhere = getIntent().getStringExtra("fromWhere");
        SpUtils.saveBoolean(this, "is_geer_vpn", false);
        initTopBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTopBar() {
        myTopBar.setTitleText(getResources().getString(R.string.vpn_login));
        myTopBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                    case R.id.topbar_main_btn_left:
                        // With no scan app key and no secret, back logs out of the VPN, finishes
                        // all activities and restarts at BindDeviceActivity; otherwise only this
                        // screen closes. onBackPressed applies the same rule.
                        if (TextUtils.isEmpty(AppPreferences.getScanAppKey(GarsadexActivity.this))
                                && TextUtils.isEmpty(AppPreferences.getScanAppSecret(GarsadexActivity.this))) {
                            if (vpnAuthHelper != null) {
                                vpnAuthHelper.logout();
                            }
                            MelteRaApplication.getInstance().finishAllActivities();
                            Intent intent = new Intent();
                            intent.setClass(GarsadexActivity.this, BindDeviceActivity.class);
                            startActivity(intent);
                            GarsadexActivity.this.finish();
                        } else {
                            GarsadexActivity.this.finish();
                        }
                        break;
                }
            }
        });
    }

    private void initViews() {
        // The label is the enterprise name from the saved scan result followed by the
        // check-and-open message.
        String companyName = VpnManager.loadScanResult(MelteRaApplication.getAppContext()).getEnterpriseName() + getString(R.string.vpn_check_and_open);
        tvVpnIsOpen.setText(companyName);
        String href = getString(R.string.how_get_garsadex_vpn_info);
        // The string resource holds HTML, so it is rendered with Html.fromHtml instead of being
        // shown as raw markup.
        tvGetVpnInfo.setText(Html.fromHtml(href));
        // No login type is set at this point; setLoginType is only called in the CERT branch of
        // onActivityResult.
        vpnAuthHelper = new LogoutListener(this, getApplication(), 0);
        vpnAuthHelper.setListener(this);
    }


    @Override
    public void onSuccess() {
        onVpnLoggedIn();
    }

    private void onVpnLoggedIn() {
        hideLoading();
        // There are three outcomes. If the screen was opened from AccountActivity, finishing
        // returns there. If there is no app key and no secret, the company is bound from the
        // stored QR link. Otherwise the account login is opened.
        if ("AccountActivity".equals(fromWhere)) {
            finish();
        } else if (TextUtils.isEmpty(AppPreferences.getScanAppKey(this)) && TextUtils.isEmpty(AppPreferences.getScanAppSecret(this))) {
            CompanyBindHandler handler = new CompanyBindHandler(this, this);
            handler.fetchCompanyInfo(VpnManager.loadScanResult(this).getQrCodeLinkUrl(), false);
        } else {
            AccountActivity.openLoginAt(this, null);
        }
    }

    /**
     * VPN认证回调
     *
     * @param resultCode vpn认证code
     */
    @Override
    public void onResult(int resultCode) {
        // Code 0 only ends the wait, and code 1 is a failed connection shown with a toast. Other
        // codes are ignored and leave the loading stub as it is.
        switch (resultCode) {
            case 0:
                hideLoading();
                break;

            case 1:
                hideLoading();
                Toast.makeText(GarsadexActivity.this, R.string.can_not_connect_vpn, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 两个btn，分别为扫码和登录VPN
     */
    @OnClick({R.id.garsadexScanButton, R.id.garsadexStartButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.garsadexScanButton:
                startQrScan();
                break;

            case R.id.garsadexStartButton:
                startVpnConnect();
                break;

            default:
                break;
        }
    }

    /**
     * 连接VPN
     */
    private void startVpnConnect() {
        // Connects with whatever settings the helper already has. If a session is already up, only
        // a toast is shown.
        if (!LogoutListener.isVpnConnected()) {
            showLoading();
            vpnAuthHelper.tryAutoLogin();
        } else {
            hideLoading();
            Toast.makeText(GarsadexActivity.this, R.string.vpn_already_connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转vpn二维码扫描界面
     */
    private void startQrScan() {
        // Scanning needs the network. CaptureActivity receives scan_type 2 and returns its result
        // with request code 0x111. The certificate_of_failure flag is set to true right after the
        // scanner is launched.
        if (NetworkChecker.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("title", getString(R.string.vpn_scan_certification));
            intent.putExtra("scan_type", 2);
            startActivityForResult(intent, 0x111);
            SpUtils.saveBoolean(this, "certificate_of_failure", true);
        } else {
            ToastUtils.showToastRes(GarsadexActivity.this, R.string.internet_err);
        }
    }

    /** 请求码1的结果交给SangforAuth处理，0x111为扫码结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            GarsadexAuth.getInstance().onActivityResult(requestCode, resultCode);
        } else {
            // Apart from request code 1, a result is only used when it carries data and RESULT_OK,
            // so a cancelled scan does nothing.
            if (data == null || resultCode != RESULT_OK) {
                return;
            }
            if (requestCode == 0x111) {
                String jsonStr = data.getStringExtra("RESULT_SCAN");
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String authKey = jsonObject.getString("authKey");
                    String info = jsonObject.getString("info");
                    String decrypt;
                    // An authKey of exactly 8 characters is first passed through
                    // JzytJin.getValueData, and that result becomes the decryption key. A key of
                    // any other length is used directly.
                    if (authKey.length() == 8) {
                        JzytJin jin = new JzytJin();
                        String key = jin.getValueData(authKey);
                        decrypt = DecryptUtils.decrypt(info, key);
                    } else {
                        decrypt = DecryptUtils.decrypt(info, authKey);
                    }
                    // The decrypted text is classified by substrings, checked in this order.
                    // qrCodeLinkUrl with a live VPN leads to company binding and resets the stored
                    // login type to empty. Text containing vh, vp, un and us is parsed as a
                    // CertVpnInfoBean. qrCodeLinkUrl without a VPN only shows a toast. So when the
                    // VPN is down, a payload that has qrCodeLinkUrl and also vh, vp, un and us is
                    // treated as VPN info, and text matching none of these is ignored silently.
                    if (decrypt.contains("qrCodeLinkUrl") && LogoutListener.isVpnConnected()) {
                        JSONObject object = new JSONObject(decrypt);
                        String qrCodeLinkUrl = object.getString("qrCodeLinkUrl");
                        EnterpriseConfig.saveVpnLoginType(this, "");
                        CompanyBindHandler handler = new CompanyBindHandler(this, this);
                        handler.fetchCompanyInfo(qrCodeLinkUrl, false);
                    } else if (decrypt.contains("vh") && decrypt.contains("vp") && decrypt.contains("un") && decrypt.contains("us")) {
                        CertVpnInfoBean bean = JsonParser.fromJson(decrypt, CertVpnInfoBean.class);
                        if (bean == null) {
                            ToastUtils.showToastRes(this, R.string.cant_parse_vpn_info);
                        } else {
                            // CERT logs in here with a certificate through VpnLoginHelper. Every
                            // other login type saves host, ports, type and vendor, then passes the
                            // user name and secret to the password screen, which replaces this
                            // one.
                            if ("CERT".equals(bean.getLoginType())) {
                                vpnAuthHelper.setLoginType("CERT");
                                showLoading();
                                VpnLoginHelper helper = new VpnLoginHelper(this, this);
                                helper.startCertLogin(bean);
                            } else {
                                EnterpriseConfig.saveVpnServer(this, bean.getVpnHost(), bean.getVpnPort(), bean.getPolicyport());
                                EnterpriseConfig.saveVpnLoginType(this, bean.getLoginType());
                                EnterpriseConfig.saveVpnVendor(this, "GARSADEX");
                                Intent intent = new Intent();
                                intent.setClass(this, GarsaDexPwdLoginActivity.class);
                                intent.putExtra("garsaDexLoginType", bean.getLoginType());
                                intent.putExtra("userName", bean.getUsername());
                                intent.putExtra("userSecret", bean.getUserSecret());
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (decrypt.contains("qrCodeLinkUrl") && !LogoutListener.isVpnConnected()) {
                        ToastUtils.showToastRes(this, R.string.vpn_not_connect);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastRes(this, R.string.cant_parse_vpn_info);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(LoginStateEvent event) {
        // Value 1 switches the scan button to the re-scan label; other values change nothing, and
        // nothing here switches the label back.
        if (event.getValue() == 1) {
            garsadexScanButton.setText(R.string.re_vpn_scan_certification);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The same binding check as the top bar then decides
        // whether to log out and restart at BindDeviceActivity.
        super.onBackPressed();
        if (TextUtils.isEmpty(AppPreferences.getScanAppKey(GarsadexActivity.this))
                && TextUtils.isEmpty(AppPreferences.getScanAppSecret(GarsadexActivity.this))) {
            if (vpnAuthHelper != null) {
                vpnAuthHelper.logout();
            }
            MelteRaApplication.getInstance().finishAllActivities();
            Intent intent = new Intent();
            intent.setClass(GarsadexActivity.this, BindDeviceActivity.class);
            startActivity(intent);
            GarsadexActivity.this.finish();
        } else {
            GarsadexActivity.this.finish();
        }
    }

    @Override
    public void showLoading() {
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call so the analytics session for this screen is
        // opened and closed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
