/*
 * Lets a user bind the app to an enterprise server by scanning a QR code, or enter a demo account
 * instead. The bind button opens a scanner, after a camera permission check on API 23 and later.
 * onActivityResult decrypts the scanned JSON and, by which keys its text contains, routes it to
 * link handling, invite-code verification or plain server configuration. The invite and plain
 * paths store the host through ServerConfig and HttpUrlPrefs before moving to another screen.
 * Tapping the description text instead runs a Volley login against the demo configuration and
 * opens the main screen, while the asynchronous OkHttp callback reads the host and invite fields
 * after handleInviteCode returns.
 */
package com.meltera.fnk.activity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.activity.set.InviteRegisterActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.domain.VerifyInviteQrCodeBean;
import com.meltera.fnk.domain.VerifyInviteQrCodeRequest;
import com.meltera.fnk.fragments.LoginFragmentTwo;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.net.response.VerifyInviteQrCodeResponse;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.ShangshabanChangeTextSpaceView;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiRequest;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AuthInterceptor;
import unnamed.CompanyBindHandler;
import unnamed.DecryptUtils;
import unnamed.DeviceInfo;
import unnamed.EnterpriseConfig;
import unnamed.HttpUrlPrefs;
import unnamed.KoalVpnUtils;
import com.bumptech.glide.Glide;
import unnamed.LoginPrefs;
import unnamed.NetworkChecker;
import unnamed.ProgressView;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.SessionCleaner;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.VpnLoginHelper;
import unnamed.VpnManager;

public class BindDeviceActivity extends BaseNoDrawerActivity implements ProgressView, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    TextView titleView;
    TextView descriptionView;
    Button bindButton;
    ImageView logoImage;
    /**
     * Obtained in onCreate and read by handleInviteCode for the subscriber ID sent with the invite
     * verification.
     */
    private TelephonyManager telephonyManager;
    private String subscriberId;
    private ShangshabanChangeTextSpaceView spacedTextView;
    /**
     * Invite host with one trailing slash removed; set by handleInviteCode and read again inside
     * its network callback to pass on to the registration screen.
     */
    String host;
    /**
     * Parsed invite payload, kept so the asynchronous response handler can forward its state,
     * enterprise UUID and creator.
     */
    VerifyInviteQrCodeBean inviteBean;
    /**
     * A final field with a constant initializer is a compile-time constant, which is what lets it
     * serve as a case label in onRequestPermissionsResult; the location request uses the literal
     * 1234 instead.
     */
    private final int permissionRequestCode = 123;

    SpannableString spannableText = null;

    private String pendingText = "";

    /**
     * Starts this screen without extras; nothing here reads intent data.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BindDeviceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_device_layout);
        // Fetched before the views exist and kept for the subscriber lookup in handleInviteCode.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the login flag each time the screen returns to the foreground; only the
        // description click sets it back to true, right before a demo login.
        LoginPrefs.setLogin(this,false);
    }

    /**
     * Called only on API 23 and later, where checkSelfPermission and requestPermissions exist;
     * when the camera is already allowed the scan starts at once, otherwise
     * onRequestPermissionsResult resumes it under code 123.
     */
    private void requestCameraPermission() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
        } else {
            startScan();
        }
    }

    /**
     * Same pattern as the camera check, but for coarse location under request code 1234, ending in
     * loginWithDemo once granted.
     */
    private void requestLocationPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1234);
        } else {
            loginWithDemo();
        }
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.bind_info_title);
        descriptionView = (TextView) findViewById(R.id.bind_info_description);
        bindButton = (Button) findViewById(R.id.bind_bt);
        spacedTextView = (ShangshabanChangeTextSpaceView) findViewById(R.id.text);
        spacedTextView.setText(R.string.fnk_welcome);
        String description = getString(R.string.bind_scan_description);
        // The description string is rendered as HTML, and the view doubles as the demo-login
        // trigger wired below.
        descriptionView.setText(Html.fromHtml(description));
        spacedTextView.setSpacing(4);

        bindButton.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.bike_logo);

        // Loads the bundled logo through Glide without animation, caching the source image on
        // disk.
        Glide.with(BindDeviceActivity.this)
                .load(R.mipmap.bind_logo)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(logoImage);
    }


    @Override
    public void onClick(View v) {
        // Two tappable views: the bind button leads to scanning, the description text to a demo
        // login; below API 23 the runtime permission step is skipped.
        switch (v.getId()) {
            case R.id.bind_bt:
                if (Build.VERSION.SDK_INT >= 23) {
                    requestCameraPermission();
                } else {
                    startScan();
                }
                break;

            case R.id.bind_info_description:
                // Marks the session as a login before any permission prompt, so the flag is
                // already set when the demo login runs; onResume clears it again.
                LoginPrefs.setLogin(this, true);
                if (Build.VERSION.SDK_INT >= 23) {
                    requestLocationPermission();
                } else {
                    loginWithDemo();
                }
                break;
        }
    }

    private void startScan() {
        // Without a network the scanner is never opened; only a toast is shown.
        if (NetworkChecker.isNetworkAvailable(BindDeviceActivity.this)) {
            Intent intent = new Intent(BindDeviceActivity.this, CaptureActivity.class);
            intent.putExtra("title", getString(R.string.bind_device_scan));
            intent.putExtra("content", getResources().getString(R.string.scan_description));
            // Request code 273 is matched in onActivityResult to pick up the RESULT_SCAN extra.
            intent.putExtra("scan_type", 2);
            startActivityForResult(intent, 273);
        } else {
            ToastUtils.showToastRes(BindDeviceActivity.this, R.string.net_no_access);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Only the first entry of grantResults is checked because each request asks for a
                // single permission; an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    ToastUtils.showToastRes(BindDeviceActivity.this, R.string.camera_permission_is_not_granted);
                }
                break;
            case 1234:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loginWithDemo();
                } else {
                    ToastUtils.showToastRes(BindDeviceActivity.this, R.string.location_permission_is_not_granted);
                }
                break;
        }
        // The superclass still receives the result after this activity's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a missing intent is ignored without any message.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 273) {
                //扫描结果回调
                String contents = data.getStringExtra("RESULT_SCAN");
                AppLogger.info(getLogTag(), getLogTag() + " contents:" + contents);
                JzytJin jin = new JzytJin();
                try {
                    //解密
                    JSONObject cjObject = new JSONObject(contents);
                    String authKey = cjObject.getString("authKey");
                    String info = cjObject.getString("info");
                    String key;
                    // An eight-character authKey is passed through JzytJin.getValueData to obtain
                    // the key; any other length is used as the key directly.
                    if (authKey.length() == 8) {
                        key = jin.getValueData(authKey);
                    } else {
                        key = authKey;
                    }
                    String decrypt = DecryptUtils.decrypt(info, key);
                    AppLogger.info("BindDeviceActivity", "decrypt-->" + decrypt);

                    // Routing is by substring tests on the decrypted text, not on parsed keys, and
                    // the order matters: text containing qrCodeLinkUrl takes the link branch even
                    // if it also contains the invite keys. For example, text holding state,
                    // enterpriseUuid, creator and host but no qrCodeLinkUrl goes to
                    // handleInviteCode; anything matching none of the tests falls through to
                    // handleScanData.
                    if (decrypt.contains("qrCodeLinkUrl")) {
                        //扫二维码跳转
                        handleQrCodeLink(decrypt);
                    } else if (decrypt.contains("vh") && decrypt.contains("vp") && decrypt.contains("un") && decrypt.contains("us")) {
                        ToastUtils.showToastRes(BindDeviceActivity.this, R.string.vpn_code_invalid);
                    } else if (decrypt.contains("state") && decrypt.contains("enterpriseUuid") && decrypt.contains("creator") && decrypt.contains("host")) {
                        //邀请码 跳转
                        handleInviteCode(decrypt);
                    } else {
                        //正常二维码跳转
                        handleScanData(decrypt);
                    }
                } catch (Exception e) {
                    // Any exception from parsing, key derivation, decryption, or from
                    // handleQrCodeLink and handleInviteCode, which run inside this try, ends here
                    // as the invalid-QR toast.
                    ToastUtils.showToast(MelteRaApplication.getContext(), getString(R.string.qr_invalid));
                }
            }
        }
    }

    /**
     * 用于被邀请者扫码信息处理
     */
    private void handleInviteCode(String decrypt) {
        // Parsing failures propagate to the catch in onActivityResult.
        inviteBean = new Gson().fromJson(decrypt, VerifyInviteQrCodeBean.class);
        host = inviteBean.getHost();
        // 如果host 类似 xxxxxx.com/  则将 host 结尾的 / 移掉
        if (inviteBean.getHost().charAt(host.length() - 1) == '/') {
            host = host.substring(0, host.length() - 1);
            AppLogger.info("BindDeviceActivity", "host->" + host);
        }
        try {
            // getSubscriberId can throw SecurityException without phone-state permission; the
            // exception is swallowed and the empty check below then stops the flow.
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(subscriberId)) {
            ToastUtils.showToastRes(BindDeviceActivity.this, R.string.no_mobile_data);
            return;
        }

        // Without a push device ID the request is not sent; push is resumed, a toast is shown, and
        // the user has to scan again.
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
            return;
        }

        // The host becomes the base URL in ServerConfig and in both stored URL preferences before
        // the request, so it stays set even if verification fails.
        ServerConfig.setBaseUrl(host);
        HttpUrlPrefs.setHttpUrl(this, host);
        HttpUrlPrefs.setHttpBaseUrl(this, host);
        showProgress();

        final String url = host + ServerConfig.VERIFY_INVITE_PATH;

        VerifyInviteQrCodeRequest request = new VerifyInviteQrCodeRequest(inviteBean.getState(), inviteBean.getEnterpriseUuid(),
                inviteBean.getCreator(), "ANDROID", DeviceInfo.getDeviceId(), subscriberId);

        OkHttpClient authorizedClient;
        // When SessionCleaner reports the device as certified, the client gets the auth
        // interceptor and the platform hostname verifier; otherwise a default OkHttpClient is
        // used.
        if (SessionCleaner.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().attach(this));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            authorizedClient = builder.build();
        } else {
            authorizedClient = new OkHttpClient();
        }

        // The JSON body carries state, enterprise UUID, creator, the literal ANDROID, the push
        // device ID and the subscriber ID.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        authorizedClient.newCall(new Request.Builder().url(url).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpRequest, final IOException e) {

                AppLogger.info("BindDeviceActivity", "error-->" + e.getMessage());

                BindDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.net_error);
                    }
                });
            }

            @Override
            public void onResponse(Call httpRequest, okhttp3.Response httpResponse) throws IOException {
                // The body is read here, before posting, so no network read happens on the main
                // thread; any code other than 200 only shows a network error.
                if (httpResponse.code() == 200) {
                    final String result = httpResponse.body().string();

                    AppLogger.info("BindDeviceActivity", "result-->" + result);
                    BindDeviceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(result)) {
                                VerifyInviteQrCodeResponse baseResponse = gson.fromJson(result, VerifyInviteQrCodeResponse.class);
                                // errorNumber 0 with a non-empty enterpriseId opens invite
                                // registration with the host and invite fields, then closes this
                                // screen; 400 means an invalid or expired code; any other value is
                                // only logged, leaving the progress hidden and no message shown.
                                int headerNumber = baseResponse.errorNumber;
                                switch (headerNumber) {
                                    case 0: {
                                        String enterpriseId = baseResponse.enterpriseId;
                                        if (!TextUtils.isEmpty(enterpriseId)) {

                                            Intent intent = new Intent(BindDeviceActivity.this, InviteRegisterActivity.class);
                                            intent.putExtra("from", 1);
                                            intent.putExtra("host", host);
                                            intent.putExtra("enterpriseId", baseResponse.enterpriseId);
                                            intent.putExtra("state", inviteBean.getState());
                                            intent.putExtra("enterpriseuuid", inviteBean.getEnterpriseUuid());
                                            intent.putExtra("creator", inviteBean.getCreator());
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.server_error);
                                        }
                                        break;
                                    }
                                    case 400: {
                                        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.error_invalid_invitation_code_or_expired);
                                        break;
                                    }

                                    default:
                                        AppLogger.info("BindDeviceActivity", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    BindDeviceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.net_error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the first-scan flag on leaving, the same flag a successful scan or VPN link sets
        // to true.
        AppPreferences.setFirstScan(MelteRaApplication.getContext(), false);
    }

    /**
     * 处理扫描结果数据
     */
    private void handleScanData(String decrypt) {
        // Text containing oneTimeLoginCode is rejected with a hint toast before any preference is
        // written.
        if (decrypt.contains("oneTimeLoginCode")) {
            ToastUtils.showToast(MelteRaApplication.getContext(), getString(R.string.enable_invite_code_scan));
            return;
        }

        try {
            ScanData scanData = new Gson().fromJson(decrypt, ScanData.class);
            AppLogger.info(getLogTag(), getLogTag() + " jsonObject:" + scanData.toString());
            // Key, secret and login type are stored before the host is trimmed and checked, so
            // they stay saved even if a later step throws into the catch below.
            AppPreferences.setScanAppKey(MelteRaApplication.getContext(), scanData.appKey);
            AppPreferences.setScanAppSecret(MelteRaApplication.getContext(), scanData.appSecret);
            AppPreferences.setCanLoginType(MelteRaApplication.getContext(), scanData.loginType);
            String httpUrl = scanData.enterpriseHost;
            AppLogger.info("HTTP_URL", "scanData.enterpriseHost2-->" + scanData.enterpriseHost);
            // 如果host 类似 xxxxxx.com/  则将 host 结尾的 / 移掉
            if (scanData.enterpriseHost.charAt(scanData.enterpriseHost.length() - 1) == '/') {
                scanData.enterpriseHost = scanData.enterpriseHost.substring(0, scanData.enterpriseHost.length() - 1);
                AppLogger.info("BindDeviceActivity", "9999->" + scanData.enterpriseHost);
            }
            ServerConfig.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(this, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(this, scanData.enterpriseHost);
            AppLogger.info("httpUrl", "5555" + scanData.enterpriseHost);
            AppPreferences.saveScanCompanyInfo(MelteRaApplication.getContext(), scanData);

            // Records that a scan-based configuration exists; onBackPressed and loginWithDemo set
            // it back to false.
            AppPreferences.setFirstScan(MelteRaApplication.getContext(), true);

            // Only when key, secret, host and logo URL are all non-empty does the flow move on:
            // this screen and any open AccountActivity are finished and the login screen opened.
            // With any of them empty the settings stay saved but the user remains here with no
            // message.
            if (!TextUtils.isEmpty(scanData.appKey)
                    && !TextUtils.isEmpty(scanData.appSecret)
                    && !TextUtils.isEmpty(scanData.enterpriseHost)
                    && !TextUtils.isEmpty(scanData.logoUrl)) {
                BindDeviceActivity.this.finish();
                if (AccountActivity.instance != null)
                    AccountActivity.instance.finish();
                AccountActivity.openLoginAt(BindDeviceActivity.this, null);
            }

        } catch (Exception e) {
            ToastUtils.showToast(MelteRaApplication.getContext(), getString(R.string.qr_invalid));
            e.printStackTrace();
        }
    }

    /**
     * 扫描带链接的二维码跳转逻辑
     */
    private void handleQrCodeLink(String decrypt) throws JSONException {

        // Both helpers get this activity for both constructor arguments; it implements
        // ProgressView, whose showLoading and hideLoading map to showProgress and hideProgress.
        final CompanyBindHandler bindHandler = new CompanyBindHandler(this, this);
        final VpnLoginHelper vpnLoginHelper = new VpnLoginHelper(this, this);


        JSONObject bindObject = new JSONObject(decrypt);
        String qrCodeLinkUrl = bindObject.getString("qrCodeLinkUrl");
        // A connected VPN is logged out before the new code is handled, whichever branch follows.
        if (KoalVpnUtils.isVpnConnected()) {//如果vpn在线 先断开
            KoalVpnUtils.logoutVpn();
        }
        boolean isVpn = false;
        // enabledVPN is read only when the text contains it, so a missing key means false; a
        // non-boolean value throws JSONException to the caller's catch.
        if (decrypt.contains("enabledVPN")) {
            isVpn = bindObject.getBoolean("enabledVPN");
        }
        // The VPN branch hands the whole payload to VpnLoginHelper and closes this screen at once;
        // the other branch clears the stored VPN flag, user VPN info and scan result, then fetches
        // company info from the link.
        if (isVpn) {
            AppPreferences.setFirstScan(MelteRaApplication.getContext(), true);
            vpnLoginHelper.dispatchVpnResult(decrypt, bindObject, getLogTag());
            BindDeviceActivity.this.finish();
        } else {
            //非vpn标签
            SpUtils.saveBoolean(this, "is_geer_vpn", false);
            EnterpriseConfig.clearUserVpnInfo(this);
            VpnManager.clearScanResult(this);
            bindHandler.fetchCompanyInfo(qrCodeLinkUrl, true);
        }
    }

    @Override
    public int getProgressStyle() {
        return 0;
    }

    @Override
    protected String getLogTag() {
        return BindDeviceActivity.class.getSimpleName();
    }

    /**
     * ProgressView callbacks used by the helpers route to this activity's own progress indicator.
     */
    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the DemoLogin preference, clears first-scan, and sets ServerConfig's demo mode from the
     * static flag in LoginFragmentTwo before LOGIN_URL and the demo parameters are read for the
     * request.
     */
    private void loginWithDemo() {
        SpUtils.saveBoolean(this, "DemoLogin", true);
        AppPreferences.setFirstScan(MelteRaApplication.getContext(), false);
        showProgress();
        LoginFragmentTwo.isDemoLogin = true;
        ServerConfig.setDemoMode(this, LoginFragmentTwo.isDemoLogin);
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(getApplicationContext());
        AppLogger.info("NetService.LOGIN_URL", "--" + ServerConfig.LOGIN_URL);
        ApiRequest request = new ApiRequest(
                ServerConfig.LOGIN_URL,
                LoginResponse.class,
                ServerConfig.buildDemoLoginParams(),
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object arg0) {
                        // The listener is raw-typed, so the result is cast to LoginResponse, the
                        // class passed to ApiRequest.
                        LoginResponse tokenBean = (LoginResponse) arg0;
                        onLoginSuccess(tokenBean.secret, tokenBean.userInfo, tokenBean.accessTokenDto, tokenBean.isAdmin());
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                handleLoginError(arg0);
            }
        });
        // Tagged with the class name so the Volley queue can address this request by tag.
        request.setTag(BindDeviceActivity.class.getSimpleName());
        requestQueue.add(request);
    }

    /**
     * Persists user info, access token, admin flag and secret, then opens the main screen in demo
     * mode and finishes this one; the progress is hidden and the demo hint shown afterwards, since
     * finish only schedules the close.
     */
    final void onLoginSuccess(String secret, IDPUser userInfo, AccessTokenDto accessTokenDto, boolean isAdmin) {
        IDPUser.storeIDPUserInfo(MelteRaApplication.getContext(), userInfo);
        AccessTokenDto.storeAccessTokenDtoInfo(MelteRaApplication.getContext(), accessTokenDto);
        LoginResponse.storeIsAdmin(MelteRaApplication.getContext(), isAdmin);
        LoginResponse.storeNewSecret(MelteRaApplication.getContext(), secret);
        IDPMainActivity.startWithDemoLogin(this, false, true);
        finish();
        hideProgress();

        ToastUtils.showToastRes(this, R.string.demo_hint);
    }

    /**
     * Hides the progress and shows the Volley error's message as a toast.
     */
    private void handleLoginError(VolleyError error) {
        hideProgress();
        ToastUtils.showToast(MelteRaApplication.getContext(), error.getMessage());
    }

    /**
     * Left empty; the grant outcomes that drive this screen are handled in
     * onRequestPermissionsResult.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
