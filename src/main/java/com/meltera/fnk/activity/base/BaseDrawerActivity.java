/*
 * Base screen that wraps a subclass's layout in a navigation drawer with a toolbar, and turns QR
 * codes scanned through CaptureActivity into account, login or device actions. A subclass calls
 * setContentView, which moves its layout into the drawer frame, binds the toolbar and header, and
 * opens the OTP store. The menu then starts the scanner, and onActivityResult routes each result
 * through handleScanResult to one of several handlers chosen by substrings of the payload. Two
 * handlers post to the server with OkHttp and retry once after a token refresh on 401, using a
 * static counter shared by both and by every instance. The header and notice icon follow login
 * state, local broadcasts and EventBus status codes.
 */
package com.meltera.fnk.activity.base;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.meltera.fnk.activity.login.ScanLoginActivity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.LoginActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.main.NoticeListActivity;
import com.meltera.fnk.activity.main.SearchActivityNewActivity;
import com.meltera.fnk.activity.scan.CaptureActivity;
import com.meltera.fnk.activity.wifi.ScanWiFiLoginActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AddNetWorkOtp;
import com.meltera.fnk.domain.AddNetwordOtpRespone;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.OneTimeLoginCode;
import com.meltera.fnk.domain.ScanLoginBean;
import com.meltera.fnk.domain.ScanWifiLoginBean;
import com.meltera.fnk.domain.push.PostScanBean;
import com.meltera.fnk.domain.push.PostScanResponse;
import com.meltera.fnk.receiver.SystemEventReceiver;
import com.meltera.fnk.utils.JzytJin;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AesCipherUtil;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.ConfirmCallback;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GsonUtils;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.LoginHelper;
import unnamed.MasterPasswordUtil;
import unnamed.OtpDatabase;
import unnamed.RefreshCallback;
import unnamed.ScanKeyStore;
import unnamed.SecretUtil;
import unnamed.SettingsPrefs;
import unnamed.SnackbarHelper;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.TwoButtonHiddenDialog;

/**
 * Subclasses get the drawer, toolbar and scan handling by extending it and calling setContentView
 * with their own layout; it is also the click listener for the logo and the header's login and
 * share buttons.
 */
public class BaseDrawerActivity extends BaseActivity implements View.OnClickListener {
    public static BaseDrawerActivity instance;
    protected DrawerLayout drawerLayout;
    protected LinearLayout drawerHeader;
    protected Toolbar toolbar;
    protected TextView titleView;

    protected SystemEventReceiver systemEventReceiver;
    /**
     * Static retry counter shared by addNetworkOtp, postScanLogin and every instance; it counts
     * 401 replies since the last non-401 reply and caps token-refresh retries at one per request
     * chain.
     */
    final static int[] retryCount = new int[]{0};
    static final String TAG = "BaseDrawerActivity";
    /**
     * Set in setContentView, so OTP handling needs that call to have run first.
     */
    OtpDatabase otpManager;
    /**
     * Kept so handleOneTimeLogin can skip opening a second failure dialog while one is showing.
     */
    TwoButtonHiddenDialog confirmDialog;
    private ImageView logoView;
    private Menu menu;
    private MenuItem refreshMenuItem;
    /**
     * Time of the last scanner launch; onActivityResult logs the time elapsed since it.
     */
    private long scanStartTime;
    /**
     * Created in bindViews; checkLockState reads it, so setupDrawerLayout must run before any
     * header update.
     */
    private DrawerHeaderViewHolder drawerHeaderViewHolder;//头view
    private Resources resources;
    BaseDrawerActivity.InitViewReceiver initViewReceiver;
    private Handler handler = new Handler();
    /**
     * Cached list column setting: 4 selects the grid icon and 1 the list icon in updateMenuIcon.
     */
    private int loginState;
    private int mode = 4;
    /**
     * True shows the grid-screen actions in onPrepareOptionsMenu; false shows the tab actions.
     */
    private boolean gridActions = true;
    private static final Interpolator interpolator = new DecelerateInterpolator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and the views created from here
        // on use the drawer style.
        setTheme(R.style.AppTheme_Drawer);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Broadcasts with action "init_drawer" re-run checkLockState; the receiver is removed in
        // onDestroy through the same manager.
        initViewReceiver = new BaseDrawerActivity.InitViewReceiver();
        loginState = SettingsPrefs.getListColumn(MelteRaApplication.getAppContext());
        LogUtil.info(TAG,"state=>" +loginState);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(initViewReceiver, new IntentFilter("init_drawer"));
        // Screen on, screen off, user present and system dialog close events go to
        // SystemEventReceiver, registered below and unregistered in onDestroy.
        final IntentFilter iclose = new IntentFilter();
        iclose.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        iclose.addAction(Intent.ACTION_SCREEN_OFF);
        iclose.addAction(Intent.ACTION_SCREEN_ON);
        iclose.addAction(Intent.ACTION_USER_PRESENT);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from throwing; the subscription feeds onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        instance = new BaseDrawerActivity();
        systemEventReceiver = new SystemEventReceiver();
        registerReceiver(systemEventReceiver, iclose);

        resources = this.getResources();
    }

    @Override
    public void setContentView(int layoutResId) {
        // After this call the subclass layout is the first child of the content view;
        // setupDrawerLayout relies on that, and initDrawer needs the views it binds, so these
        // steps must stay in this order.
        super.setContentView(layoutResId);
        setupDrawerLayout();
        initDrawer();
        otpManager = OtpDatabase.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MasterPasswordUtil.cancelClearSchedule(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate; the EventBus check mirrors the one there.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(initViewReceiver);
        unregisterReceiver(systemEventReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The refresh item is cached because updateMenuIcon and the refresh click change its icon;
        // until this runs, refreshMenuItem is null.
        this.menu = menu;
        this.refreshMenuItem = this.menu.findItem(R.id.menu_refresh);
        updateMenuIcon();
        return true;
    }

    private void updateMenuIcon() {
        // Re-reads the stored column setting on every call: 4 shows the grid icon, 1 the list
        // icon, and any other value leaves the current icon unchanged.
        loginState = SettingsPrefs.getListColumn(MelteRaApplication.getAppContext());
        if (loginState == 4) {
            this.refreshMenuItem.setIcon(R.drawable.ic_view_grid);
        } else if (loginState == 1) {
            this.refreshMenuItem.setIcon(R.drawable.ic_view_list);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Status code 9 goes to subscribers first, then the icon is derived again from the
                // stored setting rather than toggled here.
                EventBus.getDefault().post(new StatusCodeHolder(9));
                updateMenuIcon();
                return true;
            case R.id.menu_plus:
                LogUtil.info(TAG, "IDPMainActivity.position=" + IDPMainActivity.menuMode);
                // menuMode 1 opens the scanner with type 3 and the TOTP hint, 2 with type 4 and
                // the HOTP hint; any other mode opens nothing but still consumes the click.
                if (IDPMainActivity.menuMode == 1) {
                    startCaptureForResult(getString(R.string.add_otp_account), resources.getString(R.string.manual_scan_totp_hint), 3);
                } else if (IDPMainActivity.menuMode == 2) {
                    startCaptureForResult(getString(R.string.add_otp_account), resources.getString(R.string.manual_scan_hotp_hint), 4);
                }
                return true;
            case R.id.scan:
                // Both scan items launch the scanner with type 1; only their visibility differs,
                // set in onPrepareOptionsMenu.
                startCaptureForResult(getString(R.string.scan_title), resources.getString(R.string.scan_qr_hint), 1);
                return true;
            case R.id.otp_scan:
                startCaptureForResult(getString(R.string.scan_title), resources.getString(R.string.scan_qr_hint), 1);
                return true;
            case R.id.menu_search:
                startActivity(new Intent(this, SearchActivityNewActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupDrawerLayout() {
        // Inflated without a parent so it can be added to the content view once the original
        // layout has been moved.
        final View drawerLayout = View.inflate(this, R.layout.activity_drawer, null);
        bindViews(drawerLayout);
        final FrameLayout frameLayout = (FrameLayout) drawerLayout.findViewById(R.id.content_frame);
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // Child 0 is the layout the subclass passed to setContentView; it must leave the content
        // view before joining the frame, since a view can have only one parent.
        final View originView = contentView.getChildAt(0);
        contentView.removeView(originView);
        frameLayout.addView(originView);
        // The drawer layout now takes the content view's place, with the subclass layout inside
        // content_frame.
        contentView.addView(drawerLayout);
    }


    private void bindViews(View contentView) {
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        this.logoView = (ImageView) contentView.findViewById(R.id.logo);
        this.logoView.setOnClickListener(this);
        drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawer);
        // The header is inflated on its own; its width is MATCH_PARENT (-1) and its height the
        // action bar height.
        drawerHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_drawer_header, null);

        drawerHeader.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.getActionBarHeight(this)));
        drawerHeaderViewHolder = new DrawerHeaderViewHolder(drawerHeader);
        titleView = (TextView) contentView.findViewById(R.id.title);
    }

    public void setTitles(String[] dynamicTitle) {
        String[] idpTitle = dynamicTitle;
        // This fixed user id always gets the demo company title, whatever is passed; for other
        // users a null array falls back to the same title, and otherwise only element 0 is used,
        // so callers must not pass an empty array.
        if ("683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId)) {
            this.titleView.setText(R.string.demo_company);
        } else {
            if (idpTitle == null) {
                idpTitle = new String[]{getString(R.string.demo_company)};
            }
            this.titleView.setText(idpTitle[0]);
        }
    }

    /** the layout's toolbar is the screen's action bar (the theme has none of its own) */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** the company tab's toolbar actions: list/grid toggle, search and scan */
    public void showGridActions() {
        gridActions = true;
        supportInvalidateOptionsMenu();
    }

    /** the OTP and settings tabs' toolbar actions: scan and add */
    public void showTabActions() {
        gridActions = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With gridActions true, refresh, search and scan show while otp_scan and plus hide; false
        // swaps the two groups. The invalidation in showGridActions and showTabActions makes this
        // run again.
        setVisible(menu, R.id.menu_refresh, gridActions);
        setVisible(menu, R.id.menu_search, gridActions);
        setVisible(menu, R.id.scan, gridActions);
        setVisible(menu, R.id.otp_scan, !gridActions);
        setVisible(menu, R.id.menu_plus, !gridActions);
        return super.onPrepareOptionsMenu(menu);
    }

    private static void setVisible(Menu menu, int id, boolean visible) {
        // Ids missing from the inflated menu are skipped instead of failing.
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    private void initDrawer() {
        setupToolbar(toolbar);
        // Locked closed, the drawer can't be opened by swipe; the login click closes it before
        // leaving.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        checkLockState();

    }

    @Override
    protected void onUsernameChanged() {
        super.onUsernameChanged();
        // The header shows the new user once the base class has handled the change.
        checkLockState();
    }

    public void checkLockState() {
        // Logged in: the full name goes into tvPhone and the logged-in layout shows; otherwise the
        // not-logged-in layout shows. Exactly one of the two is visible after each call.
        if (IDPUser.isLogin(this.getApplicationContext())) {
            this.drawerHeaderViewHolder.tvPhone.setText(IDPUser.getIDPUser(this.getApplicationContext()).fullName);
            this.drawerHeaderViewHolder.llHasLogin.setVisibility(View.VISIBLE);
            this.drawerHeaderViewHolder.llNotLogin.setVisibility(View.GONE);
        } else {
            this.drawerHeaderViewHolder.llNotLogin.setVisibility(View.VISIBLE);
            this.drawerHeaderViewHolder.llHasLogin.setVisibility(View.GONE);
        }

        // The scanned company logo is loaded at 150 by 150 pixels, with the default logo shown
        // while loading and on error.
        Picasso.with(this).load(ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext()).logoUrl).resize(150, 150).placeholder(R.drawable.default_company_logo).error(R.drawable.default_company_logo).into(this.drawerHeaderViewHolder.ivProfile);

        // Listeners are set on every call; each set replaces the previous one, so repeated calls
        // leave one listener per button.
        this.drawerHeaderViewHolder.btnLogin.setOnClickListener(this);
        this.drawerHeaderViewHolder.btnShare.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Logged before any check, so a cancelled scan still logs the elapsed time.
        LogUtil.info(TAG, "scanTime=" + (System.currentTimeMillis() - scanStartTime));
        // A null intent ends handling here, whatever the result code.
        if (intent == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 273 is the request code startCaptureForResult uses; other codes are ignored.
                case 273:
                    String contents = intent.getStringExtra("RESULT_SCAN");
                    LogUtil.info(TAG, TAG + " contents:" + contents);
                    if (TextUtils.isEmpty(contents)) {
                        return;
                    }
                    // A result containing this path is treated as a URL: requestUrl fetches it and
                    // hands the response body back to handleScanResult, so the payload comes from
                    // the server instead of the code itself.
                    if(contents.contains("api/public/view/otp/qr_code_data"))
                    {
                        requestUrl(contents);
                    }else {
                        handleScanResult(contents);
                    }
                    break;
            }
        }
    }

    /**
     * EventBus delivers on the posting thread by default and this changes a view, so codes 6 and 7
     * must be posted from the main thread. 6 shows the unread notice icon, 7 the normal one; other
     * codes are ignored.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder holder) {
        switch (holder.getValue()) {
            case 6:
                this.logoView.setImageResource(R.drawable.ic_notice_unread);
                break;
            case 7:
                this.logoView.setImageResource(R.drawable.ic_notice_normal);
                break;
        }
    }

    public void showNavIcon() {
        // The null check lets callers use these before setContentView has bound the logo.
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavIcon() {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理扫码结果
     */
    private void handleScanResult(String result) {
        try {
            // Checks run in order and the first match wins, so a payload with authKey, info and
            // details goes to handleOneTimeLogin, not addIdpApp. Each test is a plain substring
            // search over the whole text, not a JSON key lookup.
            if (result.contains("type") && result.contains("wifiApplicationUuid") && result.contains("code")) {

                wifiLogin(result);

            } else if (result.contains("authKey") && result.contains("info")) {

                handleOneTimeLogin(result);

            } else if (result.contains("verifyCode") && (!result.contains("result"))) {

                // verifyCode payloads that also contain "result" skip this branch and fall through
                // to the later checks.
                verifyTwoFactorLogin(result);

            } else if (result.contains("authKey") && result.contains("details")) //add idp app
            {

                addIdpApp(result);
                // Status 13 is posted once addIdpApp returns, whether or not its parsing
                // succeeded.
                EventBus.getDefault().post(new StatusCodeHolder(13));


            } else if (result.contains("otpauth:")) {

                addOtpAccount(result);
                // Status 14 likewise follows addOtpAccount's return, before any network request it
                // started has completed.
                EventBus.getDefault().post(new StatusCodeHolder(14));

            } else if (result.contains("companyname") && result.contains("secret")) { // another device's QR (AttachDeviceItem)
                // The raw scanned text goes to LoginHelper unparsed, with the
                // add_confidence_device type.
                new LoginHelper().login(this, result, "add_confidence_device");
            } else {
                // Anything else is tried as ciphertext under the portal key; decrypted text
                // containing both code and url goes to QR login, and any other text gets the
                // invalid toast.
                final String result1 = AesCipherUtil.decrypt(result, new JzytJin().getPortalKey());
                if (result1.contains("code") && result1.contains("url")) {
                    loginByQrCode(result1);
                } else {
                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.qr_invalid);
                }

            }
        } catch (Exception e) {
            // Any exception from a handler, such as a missing JSON key, a failed decrypt or a null
            // URI scheme, ends as the generic invalid QR toast.
            ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.qr_invalid);
            e.printStackTrace();
        }
    }


    /**
     * 通过二维码登录
     */
    private void loginByQrCode(String content) {
        new LoginHelper().login(this, content, "fnk_qr_login");
    }

    /**
     * Wifi 登录
     */
    private void wifiLogin(String content) {
        // A null bean gets the invalid toast; otherwise the parsed bean travels to
        // ScanWiFiLoginActivity as the scanWifiLoginBean extra.
        ScanWifiLoginBean scanWifiLoginBean = GsonUtils.fromJson(content, ScanWifiLoginBean.class);
        if (scanWifiLoginBean == null) {
            ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.qr_invalid);
        } else {
            Intent i = new Intent();
            i.setClass(BaseDrawerActivity.this, ScanWiFiLoginActivity.class);
            i.putExtra("scanWifiLoginBean", scanWifiLoginBean);
            startActivity(i);
        }


    }

    private void addOtpAccount(String content) {
        Uri uri = SecretUtil.parseUri(content);
        // A URI with no scheme throws here, and the exception reaches handleScanResult's catch,
        // which shows the invalid toast.
        String scheme = uri.getScheme().toLowerCase();
        String path = uri.getPath();
        String authority = uri.getAuthority();
        if (!"otpauth".equals(scheme)) {
            ToastUtil.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_invalid));
            return;
        }
        // Content already stored is not sent again; code 1 is still posted so listeners refresh.
        if (otpManager.hasQrCode(content)) {
            EventBus.getDefault().post(new StatusCodeHolder(1));
            ToastUtil.showToast(MelteRaApplication.getAppContext(), getString(R.string.otp_account_exists));
            return;
        }
        // The issuer query parameter becomes algo; an empty value becomes null so a label prefix
        // can set it below.
        String algo = uri.getQueryParameter("issuer");
        if (TextUtils.isEmpty(algo)) {
            algo = null;
        }
        String username = "";
        try {
            // parseOtpPath strips the leading slash, so "/issuer:user" yields "issuer:user"; a
            // missing or blank path yields null, which is rejected below.
            username = parseOtpPath(path);
        } catch (Exception e) {

        }

        // A path that carries the secret itself is not a label, so the username is cleared.
        if (username != null && username.contains("secret=")) {
            username = "";
        }

        if (username == null || username.contains(":")) {
            if (username == null) {
                ToastUtil.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_invalid));
                return;
            }

            try {
                // Label splitting: "issuer:user" gives algo "issuer" and username "user"; ":user"
                // gives algo "" and username "user"; "issuer:" splits into one part, so algo
                // becomes "issuer" and username "". With three or more parts the last one becomes
                // the username.
                String[] pp = username.split(":");
                if (pp.length > 2) {
                    for (int i = 0; i < pp.length - 2; i++) {
                        algo = null + pp[i];
                    }
                    username = pp[pp.length - 1];
                } else if (pp.length == 2 && username.substring(0, 1).equals(":")) {
                    algo = "";
                    username = pp[1];
                } else if (pp.length == 2) {
                    algo = pp[0];
                    username = pp[1];
                } else if (pp.length == 1 && username.substring(0, 1).equals(":")) {
                    algo = "";
                    username = username.replace(":", "");
                } else {
                    algo = username.replace(":", "");
                    username = "";
                }
            } catch (Exception ee) {
                if (username.equals("")) {
                    algo = "";
                    username = "";
                } else {
                    username = null;
                }
            }

        }
        // The secret is taken from the URI or the raw content through SecretUtil; an empty one
        // stops before any request is sent.
        String secret = SecretUtil.extractSecret(uri, content);
        if (TextUtils.isEmpty(secret)) {
            ToastUtil.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_invalid));
            return;
        }
        addNetworkOtp(username, algo, secret, content);
    }

    /**
     * Sends the parsed account fields and the raw scanned content to the server, and stores the
     * account from the server's reply in the local OTP store.
     */
    final void addNetworkOtp(final String username, final String algo, final String secret, final String content) {

        String url = ApiUrls.getAddNetworkOtpUrl();
        OkHttpClient client;
        // When isSpgCertified holds, the client gets AuthInterceptor and PlatformHostnameVerifier;
        // otherwise a default OkHttpClient is used. postScanLogin and requestUrl build their
        // clients the same way.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().create(this));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());

            client = httpClientBuilder.build();
        } else {
            client = new OkHttpClient();

        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(new AddNetWorkOtp(username, algo, secret, content)));
        AccessTokenDto accessTokenDto = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext());
        String token = accessTokenDto.accessToken;
        // The token is read from AccessTokenDto on each call, so a retry sends whatever token is
        // stored at that moment.
        Call call = client.newCall(new Request.Builder().url(url).header("Authorization", "bearer " + token).post(requestBody).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info(TAG, "error-->" + e.getMessage());
                // OkHttp callbacks run off the main thread, so the VPN call and the toast are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is read here before the status code
                // is checked.
                final String result = response.body().string();
                LogUtil.info(TAG, "result-->" + result);
                if (response.code() == 401) {

                    // First 401: counter goes from 0 to 1, the token is refreshed, and onRetry
                    // resends since 1 < 2. A second 401 makes it 2, so onRetry resets it to 0 and
                    // stops, allowing at most one retry.
                    retryCount[0]++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRetry() {
                            if (retryCount[0] < 2) {
                                addNetworkOtp(username, algo, secret, content);
                            } else {
                                retryCount[0] = 0;
                            }
                        }
                    });
                    return;
                }
                // Any other status clears the counter so the next 401 gets a fresh retry.
                retryCount[0] = 0;

                // Only 200 is acted on; other statuses end after the log line.
                if (response.code() == 200) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // errorNumber 0 stores the server's account and posts code 1; each
                            // listed error maps to its own toast; unlisted numbers are only
                            // logged.
                            AddNetwordOtpRespone baseResponse = new Gson().fromJson(result, AddNetwordOtpRespone.class);
                            switch (baseResponse.errorNumber) {
                                case 0:
                                    otpManager.insertNetworkOtp(baseResponse);
                                    EventBus.getDefault().post(new StatusCodeHolder(1));
                                    break;
                                case 451:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_add_verification_code_failed);
                                    break;
                                case 460:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_domain_url_incorrect);
                                    break;
                                case 457:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_otpurl_format_error);
                                    break;
                                case 458:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_secret_format_error);
                                    break;
                                case 456:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_type_not_supported);
                                    break;
                                case 459:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_icon_not_support);
                                    break;
                                case 473:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_otpname_length_not_satisfied);
                                    break;
                                case 476:
                                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_user_exceeds_the_maximum_limit);
                                    break;
                                default:
                                    LogUtil.info(TAG, "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                            }


                        }
                    });
                }
            }
        });

    }

    /**
     * "/ code " returns "code"; null, a path without a leading slash, or one that is blank after
     * the slash returns null.
     */
    private String parseOtpPath(final String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            String p = path.substring(1).trim();
            if (p.length() == 0) {
                return null;
            }

            return p;
        }

        return null;
    }


    private void addIdpApp(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Both keys are required; details is decrypted with authKey as the key, and the plain
            // text goes to LoginHelper together with the original scanned text.
            String authKey = object.getString("authKey");
            String details = object.getString("details");

            final String result1 = AesCipherUtil.decrypt(details, authKey);

            new LoginHelper().loginWithRawData(this, result1, "add_idp_app", result);


        } catch (Exception e) {
            // Failures are caught here, so handleScanResult still posts code 13 after them.
            ToastUtil.showToast(MelteRaApplication.getAppContext(), getString(R.string.qr_invalid));
            e.printStackTrace();
        }
    }

    private void verifyTwoFactorLogin(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the verifyCode value is passed on. A JSONException gets the two-factor toast;
            // other exceptions reach handleScanResult's catch.
            String verifyCode = jsonObject.getString("verifyCode");
            new LoginHelper().login(this, verifyCode, "2factor_login");
        } catch (JSONException e) {
            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.two_factor_qr_invalid);
            e.printStackTrace();
        }

    }

    /**
     * 一次性登陆
     */
    private void handleOneTimeLogin(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String authKey = jsonObject.getString("authKey");
            // An 8-character authKey is mapped through JzytJin.getValueData to get the decryption
            // key; any other length is used as the key directly.
            String loginKey = authKey.length() == 8 ? new JzytJin().getValueData(authKey) : authKey;
            String info = jsonObject.getString("info");
            String infoJson = AesCipherUtil.decrypt(info, loginKey);


            // Decrypted JSON with type and url becomes a joined login code, e.g. code "c1", type
            // "2" and url "u" give "c1&2&u". Type without url is a scan login posted to the
            // server; without type, the oneTimeLoginCode field is used.
            if (infoJson.contains("type")) {
                if (infoJson.contains("url")) {
                    JSONObject object = new JSONObject(infoJson);
                    String oneTimeLoginCode = object.getString("code") + "&" + object.getString("type") + "&" + object.getString("url");
                    new LoginHelper().login(this, oneTimeLoginCode, "oneTimeLoginType");
                } else {
                    ScanLoginBean scanLoginBean = new Gson().fromJson(infoJson, ScanLoginBean.class);
                    postScanLogin(scanLoginBean);
                }
            } else {
                jsonObject = new JSONObject(infoJson);
                OneTimeLoginCode oneTimeLoginCode = new OneTimeLoginCode();
                oneTimeLoginCode.oneTimeLoginCode = jsonObject.getString("oneTimeLoginCode");
                new LoginHelper().login(this, oneTimeLoginCode.oneTimeLoginCode, "oneTimeLoginType");

            }

        } catch (JSONException e) {
            // No dialog is shown on a finishing activity, and a second failure while the dialog is
            // open is dropped. Both buttons only dismiss it.
            if (isFinishing()) return;
            if (confirmDialog != null && confirmDialog.isDialogShowing()) {
                return;
            }
            confirmDialog = new TwoButtonHiddenDialog(BaseDrawerActivity.this,
                    getString(R.string.qr_login_fail),
                    getString(R.string.qr_parse_fail),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }

                        }

                        @Override
                        public void onCancel() {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
            e.printStackTrace();
        }

    }

    /**
     * 提交扫描结果avtivity中
     */
    private void postScanLogin(final ScanLoginBean scanLoginBean) {

        String url = ApiUrls.getScanLoginUrl();
        OkHttpClient client;
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().create(this));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());

            client = httpClientBuilder.build();
        } else {
            client = new OkHttpClient();

        }
        // Scan code and state are sent with the device id, which fills two fields, and the
        // platform string "ANDROID".
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(new PostScanBean(scanLoginBean.getCode(), scanLoginBean.getState(), DeviceInfo.getDeviceId(), DeviceInfo.getDeviceId(), "ANDROID")));
        AccessTokenDto accessTokenDto = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext());
        String token = accessTokenDto.accessToken;
        Call call = client.newCall(new Request.Builder().url(url).header("Authorization", "bearer " + token).post(requestBody).build());
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.info(TAG, "error-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
                    }
                });
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogUtil.info(TAG, "result-->" + result);
                // Shares its counter with addNetworkOtp, so a 401 here between that method's 401
                // and its retry raises the count to 2 and that retry is skipped.
                if (response.code() == 401) {
                    retryCount[0]++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        public void onRetry() {
                            if (retryCount[0] < 2) {
                                postScanLogin(scanLoginBean);
                            } else {
                                retryCount[0] = 0;
                            }

                        }
                    });
                    return;
                }
                retryCount[0] = 0;

                if (response.code() == 200) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            PostScanResponse baseResponse = new Gson().fromJson(result, PostScanResponse.class);
                            // Code 0 opens ScanLoginActivity with code, state and the server
                            // message as webname; 531 and 532 show the same toast; other codes do
                            // nothing.
                            switch (baseResponse.code) {
                                case 0:
                                    LogUtil.info(TAG, baseResponse.message);
                                    startActivity(new Intent(BaseDrawerActivity.this, ScanLoginActivity.class).putExtra("code", scanLoginBean.getCode())
                                            .putExtra("state", scanLoginBean.getState()).putExtra("webname", baseResponse.message));
                                    break;
                                case 526:
                                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.alert_scanner_fail_to_scanner_not_found_key);
                                    break;
                                case 532:
                                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.alert_scanner_fail_to_over);
                                    break;
                                case 462:
                                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.alert_scanner_login_limit);
                                    break;
                                case 530:
                                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.alert_scanner_login_exist);
                                    break;
                                case 531:
                                    ToastUtil.showToastRes(BaseDrawerActivity.this, R.string.alert_scanner_fail_to_over);
                                    break;

                            }


                        }
                    });
                }
            }
        });

    }


    /**
     * Fetches the URL with a plain GET; unlike the two POST methods it sets no Authorization
     * header itself.
     */
    protected void requestUrl(final String url) {
        OkHttpClient client;
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().create(this));
            httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());

            client = httpClientBuilder.build();

        } else {
            client = new OkHttpClient();
        }
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            // Network failures end here with no message to the user.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed whatever the status code.
                final String s1 = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handleScanResult never calls requestUrl, so a fetched body is handled
                        // once and can't start another fetch.
                        handleScanResult(s1);
                    }
                });
            }
        });

    }

    /**
     * 启动 CaptureActivity
     */
    private void startCaptureForResult(String title, String hint, int type) {
        // Scanning needs a logged-in user; the result returns with request code 273, which
        // onActivityResult matches.
        if (IDPUser.isLogin(MelteRaApplication.getAppContext())) {
            scanStartTime = System.currentTimeMillis();
            Intent i = new Intent(this, CaptureActivity.class);
            i.putExtra("title", title);
            i.putExtra("scan_type", type);

            startActivityForResult(i, 273);
        } else {
            SnackbarHelper.showMessage(getWindow().getDecorView(), R.string.not_login);
        }
    }

    @Override
    public void onClick(View view) {
        // The tap's screen center is taken before the switch so the delayed login start can reveal
        // from it.
        final int[] screenLocation = AppUtils.getCenterOnScreen(view);
        switch (view.getId()) {
            case R.id.ll_login:
                // The drawer closes first and the login screen starts 250 ms later, with the
                // reveal starting at the tapped button's center.
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent loginIntent = new Intent(BaseDrawerActivity.this, LoginActivity.class);
                        AppUtils.addReveal(loginIntent, screenLocation[0], screenLocation[1], BaseDrawerActivity.this);
                        startActivity(loginIntent);
                    }
                }, 250);
                break;
            case R.id.ll_share:
                handlePushNotification();
                break;
            case R.id.logo:
                startActivity(new Intent(this, NoticeListActivity.class));
                break;
        }

    }

    /**
     * Opens a system chooser to share the share_text string as plain text; clicks on ll_share call
     * it.
     */
    public void handlePushNotification() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, getString(R.string.share_title)));
    }

    @Override
    protected void onListColumnChanged() {
        super.onListColumnChanged();
        // Only logs after the base class has handled the change.
        LogUtil.info("BaseDrawerActivity", "点中2。。");
    }

    /**
     * Looks up the header views once from the inflated header; ll_login is cast to Button but
     * stored in a TextView field.
     */
    static class DrawerHeaderViewHolder {
        public ImageView ivProfile, ivQrCode;
        public TextView tvPhone, tvName;
        public TextView btnLogin;
        public Button btnShare;
        public LinearLayout llHasLogin, llNotLogin;


        public DrawerHeaderViewHolder(View v) {

            this.ivProfile = (ImageView) v.findViewById(R.id.check_profile_imageview);
            this.ivQrCode = (ImageView) v.findViewById(R.id.id_imageview);
            this.tvName = (TextView) v.findViewById(R.id.username_profile_textview);
            this.tvPhone = (TextView) v.findViewById(R.id.phone_profile_textview);
            this.llHasLogin = (LinearLayout) v.findViewById(R.id.layout_login_header);
            this.llNotLogin = (LinearLayout) v.findViewById(R.id.layout_not_login_header);
            this.btnShare = (Button) v.findViewById(R.id.ll_share);
            this.btnLogin = (Button) v.findViewById(R.id.ll_login);
        }
    }

    /**
     * Local receiver for "init_drawer" broadcasts; each one reruns checkLockState to redraw the
     * header.
     */
    class InitViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkLockState();
        }
    }
}
