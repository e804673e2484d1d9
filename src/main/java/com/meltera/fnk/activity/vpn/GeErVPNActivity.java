/*
 * Starts and stops a certificate-based VPN tunnel through TunnelManager and writes its status
 * events into an on-screen log. onCreate binds views, registers for EventBus and tunnel status
 * callbacks, initialises the SDK and loads the certificate list that startTunnel later searches
 * for the entry named jzyt.pfx. Starting decrypts the stored certificate password, applies the
 * certificate and launches a profile whose host and port come from EnterpriseConfig; the loading
 * view stays up until appendLog sees a result marker in a status message. Results from the file
 * chooser and the QR scanner arrive in onActivityResult.
 */
package com.meltera.fnk.activity.vpn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.CertVpnInfoBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.brabevia.sdk.ProxyProfile;
import com.brabevia.sdk.core.TunnelStatus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AesCipherUtil;
import unnamed.AesUtils;
import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ApiRequestBuilder;
import unnamed.PfxFileUtils;
import unnamed.CompanyBindHandler;
import unnamed.ConfirmListener;
import unnamed.EnterpriseConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FileChooser;
import unnamed.GsonUtils;
import unnamed.LoginStateEvent;
import unnamed.NetworkChecker;
import unnamed.ProgressView;
import unnamed.TunnelStatusListener;
import unnamed.ToastUtils;
import unnamed.TunnelManager;
import unnamed.TwoButtonDialog;
import unnamed.VpnLoginHelper;
import unnamed.VpnManager;

/**
 * TunnelStatusListener supplies onStatus, ProgressView lets helpers constructed with this activity
 * toggle the loading stub, and the EasyPermissions callbacks either start the VPN or report a
 * denial.
 */
public class GeErVPNActivity extends Activity implements TunnelStatusListener, View.OnClickListener, ProgressView, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "GeErVPNActivity";

    /**
     * Request code that routes CaptureActivity results to the scan branch of onActivityResult; the
     * other handled code, 1, is treated as a chosen file.
     */
    private static final int REQUEST_CODE_SCAN = 273;

    /**
     * Obtained in onCreate before anything else uses it; the tunnel start, stop, listing and
     * certificate calls in this class all go through it.
     */
    TunnelManager vpnManager;

    /**
     * Status log text, appended only by appendLog, which runs on the UI thread.
     */
    private TextView logView;


    /**
     * Certificate names from the last listing, rebuilt by the handler from certMap's values.
     */
    List<String> certNames = new ArrayList<>();
    /**
     * Result of vpnManager.listCerts: keys are passed to setCert, values are compared with the
     * file name jzyt.pfx. Each reload replaces the map rather than merging into it, and it becomes
     * null when the listing returns null.
     */
    Map<String, String> certMap = new HashMap<>();

    @Bind(R.id.top_bar)
    MyNormalActionBar topBar;
    @Bind(R.id.et_certificate_psw)
    EditText etCertificatePsw;
    /**
     * Looked up with findViewById rather than bound; shows the path of the last .pfx file accepted
     * in onActivityResult.
     */
    private TextView certPathView;
    /**
     * Scroll container around logView, scrolled to the bottom after each appended line.
     */
    ScrollView logScroll = null;
    @Bind(R.id.tv_vpn_is_open)
    TextView tvVpnIsOpen;
    @Bind(R.id.but_scan_download_cert)
    Button butScanDownloadCert;
    @Bind(R.id.tv_get_vpn_info)
    TextView tvGetVpnInfo;
    private EventBus eventBus;

    @Bind(R.id.vs_loading)
    ViewStub vsLoading;

    /**
     * Read from the launching intent; when it equals "AccountActivity", a successful start just
     * closes this screen instead of continuing to binding or login.
     */
    private String fromWhere;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ger_vpn);
        // Binding must come after setContentView and before initTopBar and showVpnInfo, because
        // both read the bound views.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy so LoginStateEvent can relabel the scan
        // button; the isRegistered check avoids EventBus rejecting a second registration.
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        initTopBar();

        showVpnInfo();

        // Read after the views are set up; it is only consulted later, in appendLog.
        fromWhere = getIntent().getStringExtra("fromWhere");


        logView = (TextView) findViewById(R.id.tv_log);
        logScroll = (ScrollView) findViewById(R.id.log_scroll);


        findViewById(R.id.but_start).setOnClickListener(this);
        findViewById(R.id.but_stop).setOnClickListener(this);

        findViewById(R.id.but_choose_pfx_file).setOnClickListener(this);


        findViewById(R.id.but_garer_submit).setOnClickListener(this);
        findViewById(R.id.but_about).setOnClickListener(this);
        findViewById(R.id.but_scan_download_cert).setOnClickListener(this);

        certPathView = (TextView) findViewById(R.id.certificate_path);
        // vpnManager must be assigned before loadCertificates, which calls listCerts on it. The
        // status listener added here is removed in onDestroy.
        vpnManager = TunnelManager.getInstance(this);
        TunnelStatus.addListener(this);

        // A status of 0 is treated as success; any other value only shows the failure toast and
        // the screen stays open.
        int initSdk_status = vpnManager.initSdk();

        if (initSdk_status == 0) {
            Toast.makeText(this, R.string.geer_service_init_suc, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.geer_service_init_failure, Toast.LENGTH_SHORT).show();
        }

        loadCertificates();
    }

    private void showVpnInfo() {
        // Banner text is the enterprise name from the last stored scan followed directly by the
        // opened-state string.
        String enterpriseName = VpnManager.loadScanResult(MelteRaApplication.getContext()).getEnterpriseName();
        String opened = getString(R.string.vpn_is_opened);
        String showText = enterpriseName + opened;
        tvVpnIsOpen.setText(showText);

        String vpnInfoInstructions = getString(R.string.vpn_info_instructions);

        // The instructions resource is rendered as HTML so its markup shows as formatting.
        tvGetVpnInfo.setText(Html.fromHtml(vpnInfoInstructions));
    }

    private void initTopBar() {
        topBar.setTitleText(getResources().getString(R.string.title_geer_vpn_page));
        // Only clicks on the left image or text act. When both the scan app key and secret are
        // empty, the device is treated as unbound: all activities are finished and
        // BindDeviceActivity opens. Otherwise this screen simply closes.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_image || id == R.id.left_text) {
                    if (TextUtils.isEmpty(AppPreferences.getScanAppKey(GeErVPNActivity.this)) && TextUtils.isEmpty(AppPreferences.getScanAppSecret(GeErVPNActivity.this))) {
                        MelteRaApplication.getInstance().finishAllActivities();
                        Intent unBoundIntent = new Intent();
                        unBoundIntent.setClass(GeErVPNActivity.this, BindDeviceActivity.class);
                        startActivity(unBoundIntent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the activity.
     * For message 1 it lists certificates again from the path in msg.obj and rebuilds certNames
     * from the map's values, one loop turn after loadCertificates posts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String certPath = (String) msg.obj;
            if (msg.what == 1) {
                certMap.clear();
                certNames.clear();
                certMap = vpnManager.listCerts(certPath);

                if (certMap != null) {
                    for (Map.Entry<String, String> entry : certMap.entrySet()) {
                        certNames.add(entry.getValue());
                    }
                }
            }
        }
    };

    /**
     * Synchronously replaces certMap with the listing for the folder F-model, then posts message 1
     * so the handler rebuilds certNames. A null listing returns early and leaves certMap null,
     * which startTunnel checks. Any exception is logged and leaves both collections cleared.
     */
    private void loadCertificates() {
        if (certMap != null) {
            certMap.clear();
        }
        if (certNames != null) {
            certNames.clear();
        }
        try {
            certMap.clear();
            String certPath = "F-model";
            certMap = vpnManager.listCerts(certPath);


            if (certMap == null) {
                return;
            }

            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = certPath;
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "未找到证书文件夹");
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The check below uses the same rule as
        // the top bar to decide whether an unbound device is also sent to BindDeviceActivity.
        super.onBackPressed();
        if (TextUtils.isEmpty(AppPreferences.getScanAppKey(this)) && TextUtils.isEmpty(AppPreferences.getScanAppSecret(this))) {
            MelteRaApplication.getInstance().finishAllActivities();
            Intent unBoundIntent = new Intent();
            unBoundIntent.setClass(this, BindDeviceActivity.class);
            startActivity(unBoundIntent);
            finish();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(LoginStateEvent event) {
        // Only value 1 changes anything: the scan button is relabelled with the verify-identity
        // text.
        if (event.getValue() == 1) {
            butScanDownloadCert.setText(R.string.verify_identity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_start:
                // From Android M on, the start button requires coarse location permission. Without
                // it the settings dialog appears and nothing starts; earlier versions start
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                        return;
                    }
                    startVpn();
                } else {
                    startVpn();
                }
                break;
            case R.id.but_stop:
                // stop returns 0 on success. This toast reports only the call's result, and a
                // later status event can produce another toast in appendLog.
                int stopStatus = vpnManager.stop();
                if (stopStatus == 0) {
                    Toast.makeText(this, R.string.geer_close_service_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.geer_close_service_failure, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.but_choose_pfx_file:
                // From M on, storage permissions are checked first and the chooser opens either
                // immediately or from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    FileChooser.open(GeErVPNActivity.this);
                }
                break;
            case R.id.but_scan_download_cert:
                startQrScan();
                break;
            default:
                break;
        }
    }

    TwoButtonDialog permissionDialog;

    public void showPermissionDialog() {
        // Kept in a field so the listener can dismiss it. Confirm opens this app's details page in
        // system settings, where location permission can be granted; cancel only dismisses.
        permissionDialog = new TwoButtonDialog(this, null
                , getString(R.string.open_location_permission), getString(R.string.go_set), getString(R.string.cancel), new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onCancel() {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });
    }

    /**
     * A running tunnel is stopped first, and a new start is attempted only if stop returns 0;
     * otherwise only the close-failure toast appears.
     */
    private void startVpn() {
        if (vpnManager != null && vpnManager.isRunning()) {
            int status = vpnManager.stop();
            if (status == 0) {
                startTunnel();
            } else {
                Toast.makeText(this, R.string.geer_close_service_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            startTunnel();
        }
    }

    /**
     * Needs the current IDP user's stored p12 data and password; if either is empty a tip is shown
     * and nothing starts.
     */
    private void startTunnel() {
        UserLoginAndLockManager userLoginAndLockManager = new UserLoginAndLockManager(this);
        AccountAndP12 accountAndP12 = userLoginAndLockManager.getAccountAndP12(IDPUser.getIDPUser(this).userId);

        if (TextUtils.isEmpty(accountAndP12.getP12Data()) || TextUtils.isEmpty(accountAndP12.getP12Pwd())) {
            ToastUtils.showToastRes(this, R.string.not_certificate_tips);
            return;
        }

        //读取数据库里用户输入的pfx文件的密钥
        String certificatePsw = AesUtils.decrypt(accountAndP12.getP12Pwd(), new JzytJin().keyFromJNI());
        if (TextUtils.isEmpty(certificatePsw)) {
            ToastUtils.showToastRes(this, R.string.not_vpn_password);
            return;
        }

        // A null map, left by a null listing, is replaced and the listing is attempted again
        // before searching.
        if (certMap == null) {
            certMap = new HashMap<>();
            loadCertificates();
        }

        // Only entries whose value is exactly jzyt.pfx are used. With no such entry the method
        // ends with no toast and no loading view. The matching key and decrypted password go to
        // setCert, and a return of 0 means the certificate was accepted.
        for (Map.Entry<String, String> entry : certMap.entrySet()) {

            String pfxName = "jzyt.pfx";
            if (pfxName.equals(entry.getValue())) {
                int certPasswordStatus = vpnManager.setCert(entry.getKey(), certificatePsw);

                if (certPasswordStatus == 0) {
                    Toast.makeText(this, R.string.certificate_login_successful, Toast.LENGTH_SHORT).show();
                    ProxyProfile profile = new ProxyProfile("zhgyDemoProfile");
                    // Host and port come from the user VPN info stored by EnterpriseConfig. The
                    // loading view shown after start is hidden by appendLog when a result marker
                    // arrives.
                    profile.mServerIp = EnterpriseConfig.loadUserVpnInfo(this).getVpnHost();
                    profile.mServerPort = EnterpriseConfig.loadUserVpnInfo(this).getVpnPort();
                    vpnManager.start(profile);

                    showLoading();

                } else {
                    ToastUtils.showToastRes(this, R.string.certificate_login_failure);
                    hideLoading();
                }

            }
        }
    }


    private void startQrScan() {
        // Scanning is offered only when the network is available. The scanner receives a title and
        // scan_type 2, and the certificate_of_failure flag is set to true before any result comes
        // back.
        if (NetworkChecker.isNetworkAvailable(this)) {
            Intent scanIntent = new Intent(GeErVPNActivity.this, CaptureActivity.class);
            scanIntent.putExtra("title", getString(R.string.title_scan_downlow_cert));
            scanIntent.putExtra("scan_type", 2);
            startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
            AppConfig.saveBoolean(this, "certificate_of_failure", true);
        } else {
            ToastUtils.showToastRes(this, R.string.network_not_available);
        }
    }


    private void requestStoragePermission() {
        // Collects only the storage permissions not yet granted; for example, if only read is
        // missing the request holds one entry. Request code 1 leads to onRequestPermissionsResult.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(GeErVPNActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            FileChooser.open(GeErVPNActivity.this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A value of 0 is PERMISSION_GRANTED. The first entry must be granted, and so must
                // the second when present: a single granted entry opens the chooser, while granted
                // then denied shows the permission toast.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (grantResults.length < 2 || grantResults[1] == 0) {
                        FileChooser.open(GeErVPNActivity.this);
                    } else {
                        ToastUtils.showToastRes(this, R.string.permission_file);
                    }
                } else {
                    ToastUtils.showToastRes(this, R.string.permission_file);
                }
                break;
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    String pfxFileName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is treated as a file pick. The file name is the last path segment, so
        // /sdcard/Download/a.pfx gives a.pfx. Any name containing .pfx is copied under that name
        // and the certificate list is reloaded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uriResultData = data.getData();

            String[] split = uriResultData.getPath().split("/");
            if (split.length > 0) {
                pfxFileName = split[split.length - 1];
                if (pfxFileName.contains(".pfx")) {
                    certPathView.setText(uriResultData.getPath());
                    PfxFileUtils.copyFile(uriResultData.getPath(), pfxFileName);
                    loadCertificates();
                } else {
                    Toast.makeText(this, R.string.file_not_pfx, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.file_not_pfx, Toast.LENGTH_SHORT).show();
            }
        } else if (null != data && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            String result = data.getStringExtra("RESULT_SCAN");

            try {
                JSONObject jsonObject = new JSONObject(result);
                String authKey = jsonObject.getString("authKey");
                String info = jsonObject.getString("info");
                if (authKey.length() == 8) {
                    String code = new JzytJin().getValueData(authKey);
                    authKey = code;
                }
                String aesDecryptJIN = AesCipherUtil.decrypt(info, authKey);
                // Branch order matters. A link URL with the VPN connected clears the VPN login
                // type and fetches company info. Otherwise a payload containing vh, vp, un and us
                // starts certificate login, and a link URL without a connection shows a toast. A
                // payload matching none does nothing, and a JSONException is only printed.
                if (aesDecryptJIN.contains("qrCodeLinkUrl") && ApiRequestBuilder.isVpnConnected()) {
                    JSONObject resJson = new JSONObject(aesDecryptJIN);
                    String url = resJson.getString("qrCodeLinkUrl");
                    EnterpriseConfig.saveVpnLoginType(this, "");
                    new CompanyBindHandler(this, this).fetchCompanyInfo(url, false);
                } else if (aesDecryptJIN.contains("vh") && aesDecryptJIN.contains("vp") && aesDecryptJIN.contains("un") && aesDecryptJIN.contains("us")) {
                    // 证书登录
                    // 通过证书登录
                    CertVpnInfoBean certVpnInfo = GsonUtils.fromJson(aesDecryptJIN, CertVpnInfoBean.class);
                    new VpnLoginHelper(this, this).startCertLogin(certVpnInfo);
                } else if (aesDecryptJIN.contains("qrCodeLinkUrl") && !ApiRequestBuilder.isVpnConnected()) {
                    ToastUtils.showToastRes(this, R.string.cannot_scan_cert_code_for_ids);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStatus(final TunnelStatus.EVENT_STATUS event_status, final String s) {

        AppLogger.info("GeErVPNActivity", "event_status-=>" + event_status.toString() + "++s-" + s);

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            public void run() {
                appendLog("\nevent:" + event_status + "\nmessage:" + s);
            }
        });


    }

    /**
     * Appends the line and scrolls in a posted runnable, so scrolling happens after the new text
     * is laid out. The text is then matched against three marker strings, and each match hides the
     * loading view and shows a toast.
     */
    void appendLog(String strLog) {
        logView.append(strLog + "\n");
        logScroll.post(new Runnable() {
            public void run() {
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });

        AppLogger.error("1111", "222 strlog====" + strLog);
        if (strLog.contains("代理服务启动成功")) {
            hideLoading();
            Toast.makeText(this, R.string.geer_start_service_success, Toast.LENGTH_SHORT).show();
            // Records that this VPN is active. A caller from AccountActivity then just gets this
            // screen closed. Otherwise an unbound device (empty key and secret) fetches company
            // info from the QR link URL saved by the last scan, and a bound one opens the login
            // screen.
            AppConfig.saveBoolean(this, "is_geer_vpn", true);
            //返回登录界面
            if ("AccountActivity".equals(fromWhere)) {
                finish();
            } else {
                if (TextUtils.isEmpty(AppPreferences.getScanAppKey(this)) && TextUtils.isEmpty(AppPreferences.getScanAppSecret(this))) {
                    //说明没扫码绑定过
                    new CompanyBindHandler(GeErVPNActivity.this, this).fetchCompanyInfo(VpnManager.loadScanResult(GeErVPNActivity.this).getQrCodeLinkUrl(), false);
                } else {
                    AccountActivity.openLoginAt(this, null);
                }
            }
        } else if (strLog.contains("停止服务成功")) {
            hideLoading();
            Toast.makeText(this, R.string.geer_stop_service_success, Toast.LENGTH_SHORT).show();
        } else if (strLog.contains("无法下载策略文件")) {
            hideLoading();
            Toast.makeText(this, R.string.geer_stop_service_success, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showLoading() {
        // The null checks make showLoading and hideLoading do nothing while the stub field is
        // null.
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
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the VPN the same way as the start button once EasyPermissions reports a grant.
        startVpn();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.showToastRes(this, R.string.open_location_permission);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so status events stop reaching this screen, then
        // unregisters from EventBus if still registered.
        TunnelStatus.removeListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
