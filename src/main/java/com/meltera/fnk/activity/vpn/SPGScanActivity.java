/*
 * Shows the enterprise named in a stored VPN scan result and lets the user scan a QR code for an
 * SPG VPN certificate. The scanned text is parsed as JSON, its "info" field is AES-decrypted with
 * its "authKey", and the decrypted text is routed by substring checks to a company download, a
 * certificate login, or a QR-code request to the server. That server reply is decrypted again and
 * passed to handleScanResult, which stores the app key, secret, host and company data before
 * CompanyBoundTask opens the SMS login screen. A LoginStateEvent received through EventBus sets
 * the "SPG_Cert_Status" flag that the first routing branch needs. Back navigation returns to
 * BindDeviceActivity whenever no app key and secret are stored.
 */
package com.meltera.fnk.activity.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.SMSLoginActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.CertVpnInfoBean;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.VPNScanBean;
import com.meltera.fnk.net.MyVolleyError;
import com.meltera.fnk.net.response.QRResponse;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCipherUtil;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AuthorizationRequest;
import unnamed.CompanyBindHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GsonUtils;
import unnamed.HttpUrlPrefs;
import unnamed.KoalVpnUtils;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.LoginStateEvent;
import unnamed.NetworkChecker;
import unnamed.RequestQueueProvider;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.UserVpnStore;
import unnamed.VpnAvailability;
import unnamed.VpnLoginHelper;
import unnamed.VpnScanStore;

public class SPGScanActivity extends AppCompatActivity implements LoadingDialog {

    @Bind(R.id.myTopBar)
    MyNormalActionBar myTopBar;

    @Bind(R.id.companyLogoVpnLogin)
    ImageView companyLogoVpnLogin;

    @Bind(R.id.tvCompanyLongNameVpnLogin)
    TextView tvCompanyLongNameVpnLogin;

    @Bind(R.id.tvSpgvpnIsOpenVpnLogin)
    TextView tvSpgvpnIsOpenVpnLogin;

    @Bind(R.id.tvGetSangvpnInfoVpnLogin)
    TextView tvGetSangvpnInfoVpnLogin;

    @Bind(R.id.spg_scan_download_cert_button)
    Button spgScanDownloadCertButton;

    @Bind(R.id.vsLoading)
    ViewStub vsLoading;


    private EventBus eventBus;

    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spg_scan);
        ButterKnife.bind(this);
        // Registration is guarded because EventBus rejects registering the same subscriber twice;
        // onDestroy undoes it with the same check.
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Each time this screen is created the "is_geer_vpn" flag is reset to false.
        AppConfig.saveBoolean(this, "is_geer_vpn", false);
        setupTopBar();
        loadCompanyInfo();
    }


    /**
     * Fills the header from the scan result saved by VpnScanStore: the enterprise name, that name
     * joined with the "VPN is open" text, and an HTML-formatted hint shown through Html.fromHtml.
     */
    private void loadCompanyInfo() {
        VPNScanBean vpnScanBean = VpnScanStore.loadScanResult(MelteRaApplication.getContext());
        tvCompanyLongNameVpnLogin.setText(vpnScanBean.getEnterpriseName());
        String spg = vpnScanBean.getEnterpriseName() + getString(R.string.spg_vpn_is_open);
        tvSpgvpnIsOpenVpnLogin.setText(spg);
        String content = getString(R.string.get_garsadex_vpn_info);
        tvGetSangvpnInfoVpnLogin.setText(Html.fromHtml(content));


    }

    private void setupTopBar() {
        myTopBar.setTitleText(getResources().getString(R.string.spg_scan));
        myTopBar.setOnClickListener(new TopBarClickListener(this));
    }

    /**
     * Only an event whose value is 4 is acted on; any other value is ignored.
     */
    @Subscribe
    public void onEventMainThread(LoginStateEvent event) {
        if (event.getValue() == 4) {
            // This flag is what lets a later scan carrying "qrCodeLinkUrl" take the
            // company-download branch in onActivityResult.
            AppConfig.saveBoolean(this, "SPG_Cert_Status", true);
            try {
                // Clears Picasso's cached singleton through reflection and rebuilds it with
                // initPicasso; if the reflection throws, the error is only printed and the request
                // queue below is still cleared.
                Field field = Picasso.class.getDeclaredField("singleton");
                field.setAccessible(true);
                field.set(Picasso.class, null);
                MelteRaApplication.initPicasso();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestQueueProvider.setRequestQueue(null);

            // When no scan app key is stored yet, the company is downloaded again from the link
            // URL of the stored scan result, with the loading view shown first.
            if (TextUtils.isEmpty(ScanKeyStore.getScanAppKey(this)) && TextUtils.isEmpty(ScanKeyStore.getScanAppKey(this))) {
                showLoading();
                new CompanyBindHandler(this, this).downloadCompany(VpnScanStore.loadScanResult(this).getQrCodeLinkUrl(), false, SPGScanActivity.this);
            }
        }
    }


    @OnClick(R.id.spg_scan_download_cert_button)
    public void scanSPGCert() {
        startCertScan();
    }

    /**
     * With no network only a toast is shown and no scanner opens; otherwise CaptureActivity is
     * started with scan type 2 and the "certificate_of_failure" flag is set to true.
     */
    private void startCertScan() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            Intent scanIntent = new Intent(this, CaptureActivity.class);
            scanIntent.putExtra("title", getString(R.string.scan_cert));
            scanIntent.putExtra("content", getResources().getString(R.string.tip_scan_vpn_cert));
            scanIntent.putExtra("scan_type", 2);
            // The request code 0x111 must match the check in onActivityResult, or the scan result
            // is dropped.
            startActivityForResult(scanIntent, 0x111);
            AppConfig.saveBoolean(this, "certificate_of_failure", true);
        } else {
            ToastUtil.showToastRes(this, R.string.tip_network_not_available);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a missing Intent or any other request code is ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 0x111) {
            String result = data.getStringExtra("RESULT_SCAN");

            try {
                JSONObject jsonObject = new JSONObject(result);
                String authKey = jsonObject.getString("authKey");
                // Only an 8-character key is first passed through JzytJin.getValueData; a key of
                // any other length is used as is for decryption.
                if (authKey.length() == 8) {
                    authKey = new JzytJin().getValueData(authKey);
                }
                // A missing "authKey" or "info" field, or decrypted text that is not JSON, throws
                // JSONException and ends in the "invalid" toast in the catch below.
                String json = AesCipherUtil.decrypt(jsonObject.getString("info"), authKey);
                LogUtil.error("SPGScan", "decrypt===" + json);
                JSONObject jsonObject1 = new JSONObject(json);

                // The branches test substrings of the whole decrypted text, keys and values alike,
                // so their order matters: a payload containing "qrCodeLinkUrl" while
                // "SPG_Cert_Status" is false falls through to the later checks.
                if (json.contains("qrCodeLinkUrl") && AppConfig.getBoolean(SPGScanActivity.this, "SPG_Cert_Status")) { //扫含qrCodeLinkUrl的二维码

                    String qrUrl = jsonObject1.getString("qrCodeLinkUrl");
                    UserVpnStore.saveVpnLoginType(this, "");
                    showLoading();
                    new CompanyBindHandler(this, this).downloadCompany(qrUrl, false, SPGScanActivity.this);

                } else if (json.contains("ru") && json.contains("lt") && json.contains("un") && json.contains("us")) { //扫vpn证书的二维码

                    CertVpnInfoBean certVpnInfoBean = GsonUtils.fromJson(json, CertVpnInfoBean.class);
                    if (certVpnInfoBean == null) {
                        ToastUtil.showToastRes(SPGScanActivity.this, R.string.tip_scan_vpn_cert_error_unvalidate);
                        return;
                    }

                    showLoading();
                    //证书登陆
                    new VpnLoginHelper(SPGScanActivity.this, this).startCertLogin(certVpnInfoBean);

                } else if (json.contains("vpnVendor") && json.contains("enabledVPN")) { //扫vpn的二维码

                    JSONObject jsonObject2 = new JSONObject(json);
                    String mvpnVendor = jsonObject2.getString("vpnVendor");
                    boolean enabledVPN = jsonObject2.getBoolean("enabledVPN");

                    // A null result from VpnAvailability.check shows the "VPN unavailable" toast.
                    // A non-null result leads to a QR request only when the vendor is exactly
                    // "SPG" and enabledVPN is true; otherwise nothing happens.
                    if (new VpnAvailability().check(SPGScanActivity.this) != null) {
                        if ("SPG".equals(mvpnVendor) && enabledVPN) {
                            // The request uses the link URL from the stored scan result, not one
                            // from the scanned payload, and passes finishAfter as false so this
                            // screen stays open.
                            String qrCodeLinkUrl = VpnScanStore.loadScanResult(this).getQrCodeLinkUrl();
                            requestQrCode(qrCodeLinkUrl, false, this);
                        }

                    } else {
                        ToastUtil.showToast(this, getResources().getString(R.string.vpn_available_tip));
                    }

                } else {
                    ToastUtil.showToastRes(SPGScanActivity.this, R.string.tip_scan_vpn_cert_error_unvalidate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToastRes(SPGScanActivity.this, R.string.tip_scan_vpn_cert_error_unvalidate);
            }
        }
    }

    /**
     * Sends an authorised GET-style request for a QRResponse through the shared Volley queue; the
     * URL may be routed through the Koal VPN proxy when that is enabled. The response listener
     * decrypts and binds the company, and the error listener hides the loading view and shows a
     * toast.
     */
    public void requestQrCode(String url, final boolean finishAfter, final Context context) {
        showLoading();
        RequestQueue queue = RequestQueueProvider.getRequestQueue(this);
        AuthorizationRequest<QRResponse> stringRequest = new AuthorizationRequest<QRResponse>(KoalVpnUtils.proxyIfEnabled(this, url), QRResponse.class, ApiUrls.getApiUrl(), new QrCodeResponseListener(this, finishAfter),
                new QrCodeErrorListener(this), queue);

        // The tag "SPGScanActivity" lets queued requests be cancelled by tag.
        stringRequest.setTag("SPGScanActivity");
        // A 30 000 ms timeout, 0 retries and a 0.0 backoff multiplier mean one attempt that fails
        // after 30 seconds without an answer.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                1000 * 30,
                0,
                0.0F));
        queue.add(stringRequest);
    }

    /**
     * Both loading methods check for null so they can run before binding or after the view is
     * gone.
     */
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
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same rule as the top-bar back button: with no app key and no secret stored,
        // every activity is closed and BindDeviceActivity opens; otherwise this screen just
        // finishes.
        if (TextUtils.isEmpty(ScanKeyStore.getScanAppKey(this)) &&
                TextUtils.isEmpty(ScanKeyStore.getScanAppSecret(this))) {
            MelteRaApplication.getInstance().finishAllActivities();
            Intent intent = new Intent();
            intent.setClass(this, BindDeviceActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * An error with an empty or null message shows nothing. A message containing "JSONException"
     * shows the generic advice text, and any other message goes to MyVolleyError.toast.
     */
    private void showVolleyError(VolleyError volleyError) {
        if (TextUtils.isEmpty(volleyError.getMessage()) == false) {
            if (volleyError.getMessage().contains("JSONException")) {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.public_advice);
            } else {
                MyVolleyError.toast(volleyError);
            }
        }

    }

    /**
     * Any exception here, such as unparsable JSON or a null or empty enterpriseHost, is caught and
     * reported with the "invalid" toast, and no navigation follows.
     */
    private void handleScanResult(final String result) {
        try {
            ScanData jsonObject = GsonUtils.fromJson(result, ScanData.class);
            LogUtil.info("SPGScanActivity", "SPGScanActivity jsonObject:" + jsonObject.toString());
            ScanKeyStore.setScanAppKey(MelteRaApplication.getContext(), jsonObject.appKey);
            ScanKeyStore.setScanAppSecret(MelteRaApplication.getContext(), jsonObject.appSecret);
            if (jsonObject.loginType != null) {
                ScanKeyStore.setCanLoginType(MelteRaApplication.getContext(), jsonObject.loginType);
            }

            String url = jsonObject.enterpriseHost;
            LogUtil.info("BindDeviceActivity", "绑定公司！");
            //判断url地址，如果以“/”结尾，去掉
            if (jsonObject.enterpriseHost.charAt(jsonObject.enterpriseHost.length() - 1) == '/') {
                jsonObject.enterpriseHost = jsonObject.enterpriseHost.substring(0, jsonObject.enterpriseHost.length() - 1);
                LogUtil.info("SPGScanActivity", "9999->" + jsonObject.enterpriseHost);
            }

            LogUtil.info("TAG", "scanData.enterpriseHost-->" + jsonObject.enterpriseHost);
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost-->" + jsonObject.enterpriseHost);

            // The trimmed host is written to ApiUrls and to both HttpUrlPrefs entries, so later
            // requests build on the same base URL.
            ApiUrls.setBaseUrl(jsonObject.enterpriseHost);

            HttpUrlPrefs.setHttpUrl(this, jsonObject.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(this, jsonObject.enterpriseHost);
            LogUtil.info("httpUrl", "4444" + jsonObject.enterpriseHost);

            ScanKeyStore.saveScanCompanyInfo(MelteRaApplication.getContext(), jsonObject);
            ScanKeyStore.setScanCompanyPkiCode(MelteRaApplication.getContext(), jsonObject.pkiCode);
            ScanKeyStore.setFirstScan(MelteRaApplication.getContext(), true);
            UserVpnStore.saveVpnFinishState(SPGScanActivity.this, true);

            // Navigation is posted to the UI thread because it shows a toast and starts an
            // activity.
            runOnUiThread(new CompanyBoundTask(this, jsonObject));
        } catch (Exception e) {
            ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.tip_scan_vpn_cert_error_unvalidate));
            e.printStackTrace();
        }
    }

    static class TopBarClickListener implements View.OnClickListener {
        final SPGScanActivity activity;

        TopBarClickListener(SPGScanActivity spgScanActivity) {
            this.activity = spgScanActivity;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the back button and the left image react; a click on any other part of the bar
            // does nothing.
            if (id == R.id.back_btn || id == R.id.left_image) {
                if (TextUtils.isEmpty(ScanKeyStore.getScanAppKey(this.activity)) && TextUtils.isEmpty(ScanKeyStore.getScanAppSecret(this.activity))) {
                    MelteRaApplication.getInstance().finishAllActivities();
                    Intent intent = new Intent();
                    intent.setClass(this.activity, BindDeviceActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                } else {
                    this.activity.finish();
                }
            }
        }
    }

    /**
     * finishAfter decides whether this screen closes once the company data has been handled.
     */
    static class QrCodeResponseListener implements Response.Listener<QRResponse> {
        final SPGScanActivity activity;
        final boolean finishAfter;

        QrCodeResponseListener(SPGScanActivity spgScanActivity, boolean z) {
            this.activity = spgScanActivity;
            this.finishAfter = z;
        }

        @Override
        public void onResponse(QRResponse qRResponse) {
            this.activity.hideLoading();
            // Any errorNumber other than 0 leaves the screen as it is, with the loading view
            // already hidden.
            if (qRResponse.errorNumber == 0) {
                // Unlike onActivityResult, the auth key here is always passed through
                // JzytJin.getValueData, whatever its length.
                String valueData = new JzytJin().getValueData(qRResponse.getAuthKey());
                this.activity.handleScanResult(AesCipherUtil.decrypt(qRResponse.getInfo(), valueData));
                if (this.finishAfter) {
                    this.activity.finish();
                }
            }
        }
    }

    static class QrCodeErrorListener implements Response.ErrorListener {
        final SPGScanActivity activity;

        QrCodeErrorListener(SPGScanActivity spgScanActivity) {
            this.activity = spgScanActivity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            this.activity.hideLoading();
            this.activity.showVolleyError(volleyError);
        }
    }

    /**
     * Runs after the company data has been stored by handleScanResult.
     */
    static class CompanyBoundTask implements Runnable {
        final SPGScanActivity activity;
        final ScanData data;

        CompanyBoundTask(SPGScanActivity spgScanActivity, ScanData scanData) {
            this.activity = spgScanActivity;
            this.data = scanData;
        }

        @Override
        public void run() {
            // The success toast always appears, but SMSLoginActivity opens and this screen
            // finishes only when appKey, appSecret, enterpriseHost and logoUrl are all non-empty;
            // otherwise the user stays on this screen.
            ToastUtil.showToastRes(this.activity, R.string.bind_company_success);
            if (!TextUtils.isEmpty(this.data.appKey) && !TextUtils.isEmpty(this.data.appSecret) && !TextUtils.isEmpty(this.data.enterpriseHost) && !TextUtils.isEmpty(this.data.logoUrl)) {
                Intent intent = new Intent();
                intent.setClass(this.activity, SMSLoginActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
    }
}
