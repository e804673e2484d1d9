/*
 * Handles the results of scanning a VPN QR code and the certificate download that follows.
 * dispatchVpnResult stores the scan result and vendor and opens the matching vendor screen. For
 * codes without a vendor it clears is_geer_vpn and starts Garsadex device binding. startCertLogin
 * posts the device identity, SIM subscriber id, username and a one-time code to the certificate
 * URL. On HTTP 200, handleCertResponse decrypts the returned account and p12, saves them with the
 * VPN server settings and writes the certificate file. UI feedback runs on the activity's UI
 * thread, and retryCount allows one automatic retry for a rejected one-time code.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.vpn.GeErVPNActivity;
import com.meltera.fnk.activity.vpn.SPGScanActivity;
import com.meltera.fnk.activity.vpn.GarsadexActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.CertDownloadBean;
import com.meltera.fnk.domain.CertVpnInfoBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.VPNScanBean;
import com.meltera.fnk.net.response.PResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.utils.JzytJin;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Koal 和深信服vpn的扫码登录接口
 */
public class VpnLoginHelper {
    LoadingDialog loadingDialog;
    Activity activity;

    private GarsadexVpnHelper garsadexHelper;
    private TelephonyManager telephonyManager;
    /**
     * Is 0 while no retry is pending. It is set to 1 when a 403 with an invalid one-time code
     * triggers the single retry, and reset to 0 whenever the flow ends with a message.
     */
    int retryCount = 0;

    /**
     * Leaves activity and loadingDialog null, so any method here that uses them needs the
     * two-argument constructor.
     */
    public VpnLoginHelper() {
    }

    public VpnLoginHelper(LoadingDialog loadingDialog, Activity activity) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        // The TelephonyManager is fetched up front; startCertLogin fetches it again if this
        // reference is null.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void startCertLogin(final CertVpnInfoBean bean) {
        // A fresh client is built on each call with AuthInterceptor, PlatformHostnameVerifier and
        // 15-second connect, read and write timeouts.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new AuthInterceptor().build());
        httpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        httpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(15, TimeUnit.SECONDS);
        final OkHttpClient client = httpClientBuilder.build();

        MediaType json = MediaType.parse("application/json; charset=utf-8");


        // The one-time code is derived from the bean's user secret. A failure hides the dialog and
        // stops before any request is made.
        OtpProvider otpProvider = new OtpProvider(activity);
        String otpCode = "";
        try {
            otpCode = otpProvider.generateOtp(bean.getUserSecret());
        }catch (Exception e){
            loadingDialog.hide();
            ToastUtil.showToast(MelteRaApplication.getContext(), activity.getString(R.string.h_verify_code_error));
            return;
        }

        // The subscriber id is sent in the request. An exception, for example from a missing
        // phone-state permission, or an empty value ends the attempt with a SIM message.
        String imsi = "";
        try{
            if(telephonyManager==null){
                telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            }
            imsi = telephonyManager.getSubscriberId();
        }catch(Exception e){
            loadingDialog.hide();
            ToastUtil.showToast(MelteRaApplication.getContext(), activity.getString(R.string.get_sim_failure));
            return;
        }
        if (TextUtils.isEmpty(imsi)){
            loadingDialog.hide();
            ToastUtil.showToast(MelteRaApplication.getContext(), activity.getString(R.string.p_invalid_sim_card));
            return;
        }

        String url = bean.getVpnRemoteCertUrl();

        // Arguments in order: device id, device model, the platform ANDROID, an empty field, the
        // subscriber id, the username and the one-time code.
        CertDownloadBean downloadBean = new CertDownloadBean(DeviceInfo.getDeviceId(),
                DeviceInfo.getDeviceModel(),
                "ANDROID",
                "",
                imsi,
                bean.getUsername(),
                otpCode);

        Gson gson = new Gson();
        String s = gson.toJson(downloadBean);
        RequestBody body = RequestBody.create(json, s);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue delivers both callbacks on an OkHttp worker thread, so every dialog and toast
        // change is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        retryCount = 0;
                        ToastUtil.showToastRes(activity, R.string.net_error);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final Gson gson = new Gson();
                switch (response.code()) {
                    case 200: {
                        // handleCertResponse returns true when it has already reported a problem
                        // or given up, so the success toast is shown only when it returns false.
                        if (handleCertResponse(response, gson, bean)) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                retryCount = 0;
                                loadingDialog.hide();
                                ToastUtil.showToastRes(activity, R.string.vpncert_login_success);
                            }
                        });
                        break;
                    }

                    // Other statuses map to fixed messages: 401 for an illegal device address, 500
                    // for a server error, 511 for no VPN and anything else for an unknown error.
                    case 401:
                        showErrorMessage(R.string.h_mac_address_illegal, false);
                        break;
                    case 403:
                        // The body is read as text to look for the invalid one-time code message.
                        // The first such 403 re-runs startCertLogin once with a newly generated
                        // code, and a second one shows the dynamic code error.
                        String msg = response.body().string();
                        if (msg.contains("Invalid user otpCode")){
                            if (retryCount == 0){
                                retryCount = 1;
                                startCertLogin(bean);
                            }else{
                                showErrorMessage(R.string.h_dynamic_code_illegal, false);
                            }
                        }else{
                            showErrorMessage(R.string.remotefetch_02, false);
                        }
                        break;

                    case 500:
                        showErrorMessage(R.string.server_error, false);
                        break;

                    case 511:
                        showErrorMessage(R.string.vpn_empty, false);
                        break;
                    default:
                        showErrorMessage(R.string.unknown_error, false);
                }
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. Returns true when the body cannot be read or parsed.
     * Returns false after the account, certificate and VPN settings are saved.
     */
    private boolean handleCertResponse(Response response, Gson gson, CertVpnInfoBean bean) {
        String responseStr;
        try {
            responseStr = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        PResponse pResponse = GsonUtils.fromJson(responseStr, PResponse.class);
        if (pResponse == null) {
            showErrorMessage(R.string.remotefetch_02, false);
            return true;
        }

        // JzytJin turns the response's authKey into the AES key. That key decrypts info into the
        // AccountAndP12 JSON.
        String authKey = new JzytJin().getValueData(pResponse.getAuthKey());
        String info = pResponse.getInfo();
        String decrypt = AesCipherUtil.decrypt(info, authKey);
        final AccountAndP12 twelve = gson.fromJson(decrypt, AccountAndP12.class);
        // The p12 password arrives Base64-encoded. It is decoded and re-encrypted with the JNI
        // key, which is the form GarsadexVpnHelper.login(0) decrypts. The my_cert cache gets it
        // wrapped once more by UuidAesUtils.
        byte[] decode = Base64.decode(twelve.getP12Pwd(), Base64.NO_WRAP);
        String p12pwd = new String(decode);
        p12pwd = AesUtils.encrypt(p12pwd, new JzytJin().keyFromJNI());
        twelve.setP12Pwd(p12pwd);

        AppConfig.saveString(activity, "my_cert", UuidAesUtils.encrypt(p12pwd));
        UserLoginAndLockManager manager = new UserLoginAndLockManager(activity);
        manager.saveAccountAndP12(bean.getUserUuid(), twelve);
        // Login type "1" is recorded for KOAL or GARSADEX with CERT login, and for SPG with U_P
        // login.
        if (("KOAL".equals(bean.getVpnVendor()) || "GARSADEX".equals(bean.getVpnVendor()))
                && "CERT".equals(bean.getLoginType())) {
            manager.updateLoginType(bean.getUserUuid(), "1");
        }

        if ("SPG".equals(bean.getVpnVendor()) && "U_P".equals(bean.getLoginType())) {
            manager.updateLoginType(bean.getUserUuid(), "1");
        }

        // These stored values are what GarsadexVpnHelper and KoalVpnUtils later read for vendor,
        // login type, host and ports.
        UserVpnStore.saveVpnServer(activity, bean.getVpnHost(), bean.getVpnPort(), bean.getPolicyport());
        UserVpnStore.saveVpnLoginType(activity, bean.getLoginType());
        UserVpnStore.saveVpnVendor(activity, bean.getVpnVendor());
        IDPUser.storeUserUuid(activity, bean.getUserUuid());

        // The p12 file is written and verified on its own thread. The calling thread sleeps one
        // second and then hides the dialog, without otherwise waiting for the write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] decode = Base64.decode(twelve.getP12Data(), Base64.NO_WRAP);
                PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(decode), null);
            }
        }).start();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
                // For SPG, completion is also announced on the EventBus as FingerIntHolder(4).
                if (("SPG".equals(bean.getVpnVendor()))){
                    EventBus.getDefault().post(new FingerIntHolder(4));
                }
            }
        });

        return false;
    }

    /**
     * Resets retryCount, hides the dialog and shows the message on the UI thread. It finishes the
     * activity only when asked, and every caller here passes false.
     */
    final void showErrorMessage(final int message, final boolean finish) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryCount = 0;
                loadingDialog.hide();
                ToastUtil.showToastRes(activity, message);
                if (finish){
                    activity.finish();
                }
            }
        });
    }

    /**
     * 分发VPN服务商扫码结果
     * @param qrResult vpn返回的二维码包含的json内容
     * @param jsonObj 解析json得到的对象
     * @param vpnVendor 被扫描的VPN服务商名称
     */
    public void dispatchVpnResult(String qrResult, JSONObject jsonObj, String vpnVendor) throws JSONException {
        // Only the raw text is checked for the substring vpnVendor. When it is present, the vendor
        // from the JSON replaces the argument, and KOAL, GARSADEX and SPG each save the vendor and
        // scan result before opening their screen. Any other vendor value leads to no action.
        if (qrResult.contains("vpnVendor")) {
            vpnVendor=jsonObj.getString("vpnVendor");

            if ("KOAL".equals(vpnVendor)) {
                UserVpnStore.saveVpnVendor(activity, vpnVendor);

                //如果是格尔vpn, 缓存一下 返回的扫描结果
                VPNScanBean vpnBean = new Gson().fromJson(qrResult, VPNScanBean.class);
                VpnScanStore.saveScanResult(activity,vpnBean);

                Intent it = new Intent(activity, GeErVPNActivity.class);
                activity.startActivity(it);
            } else if ("GARSADEX".equals(vpnVendor)) {
                UserVpnStore.saveVpnVendor(activity, vpnVendor);
                VPNScanBean vpnBean = new Gson().fromJson(qrResult, VPNScanBean.class);
                VpnScanStore.saveScanResult(activity, vpnBean);

                Intent it = new Intent(activity, GarsadexActivity.class);
                activity.startActivity(it);
            } else if("SPG".equals(vpnVendor)){
                UserVpnStore.saveVpnVendor(activity, vpnVendor);
                VPNScanBean vpnBean = new Gson().fromJson(qrResult, VPNScanBean.class);
                VpnScanStore.saveScanResult(activity, vpnBean);

                Intent it = new Intent(activity, SPGScanActivity.class);
                activity.startActivity(it);
            }
        } else {
            // A code without a vendor turns off the local proxy flag and is treated as a Garsadex
            // device binding.
            AppConfig.saveBoolean(activity, "is_geer_vpn", false);
            this.bindGarsadexDevice(qrResult);
        }

    }

    /**
     * Logs out any Garsadex session first, stores the scan result and marks VPN setup as
     * unfinished. It then opens GarsadexActivity with is_binging set to true and finishes the
     * current activity.
     */
    private void bindGarsadexDevice(String qrResult) {
        this.logoutGarsadexVpn();

        VPNScanBean vpnBean = new Gson().fromJson(qrResult, VPNScanBean.class);
        VpnScanStore.saveScanResult(activity, vpnBean);
        ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.vpn_configuration_later_on);
        UserVpnStore.saveVpnFinishState(MelteRaApplication.getContext(), false);

        Intent it = new Intent();
        it.setClass(activity, GarsadexActivity.class);
        it.putExtra("is_binging", true);
        activity.startActivity(it);
        activity.finish();
    }

    /**
     * Creates the helper lazily with mode 0, which initSdk passes to the SDK as 2. Creating it
     * also initialises the SDK singleton with this helper as its delegate.
     */
    public void logoutGarsadexVpn(){
        if(garsadexHelper==null){
            garsadexHelper = new GarsadexVpnHelper(activity, activity.getApplication(), 0);
        }
        garsadexHelper.logout();
    }

}
