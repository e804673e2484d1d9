/*
 * Binds the app to a company by turning company JSON into stored app keys, a trimmed enterprise
 * host used as the API base URL, and saved scan state. fetchCompanyInfo and downloadCompany start
 * network requests whose callbacks (FetchCallback, SuccessListener, ErrorListener) receive this
 * handler; showNetworkError turns request failures into toasts. bindCompany and handleScanResult
 * parse and persist the JSON, the first then closing screens and opening login itself, the second
 * handing navigation to LoginRedirect on the UI thread. The two-argument constructor must be used
 * before the request methods and handleScanResult, since they read the activity field.
 */
package unnamed;

import com.meltera.fnk.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.net.MyVolleyError;
import com.meltera.fnk.net.response.QRResponse;

public class CompanyBindHandler {
    LoadingDialog loadingView;
    Activity activity;

    /**
     * Leaves loadingView and activity null, so fetchCompanyInfo, downloadCompany and
     * handleScanResult would dereference null.
     */
    public CompanyBindHandler() {
    }

    public CompanyBindHandler(LoadingDialog loadingView, Activity activity) {
        this.loadingView = loadingView;
        this.activity = activity;
    }

    /**
     * @Description 下载公司信息
     */
    public void fetchCompanyInfo(String url, Boolean finishWhenSuccess) {
        // Shown before the request is queued so it covers the whole wait.
        loadingView.show();
        // The URL is passed through proxyIfEnabled with the activity before building; the callback
        // gets this handler and the finish flag.
        HttpClientFactory.getClient().url(
                KoalVpnUtils.proxyIfEnabled(activity, url))
                .build().enqueue(new FetchCallback(this, finishWhenSuccess));
    }

    /**
     * @param info     公司信息
     * @param activity 当前页面
     * @descrpition 绑定公司信息
     */
    public void bindCompany(String info, final Activity activity) {
        try {
            final ScanData scanData = GsonUtils.fromJson(info, ScanData.class);
            LogUtil.info("DownloadCompany", "DownloadCompany jsonObject:" + scanData.toString());
            ScanKeyStore.setScanAppKey(MelteRaApplication.getInstance(), scanData.appKey);
            ScanKeyStore.setScanAppSecret(MelteRaApplication.getInstance(), scanData.appSecret);
            ScanKeyStore.setCanLoginType(MelteRaApplication.getInstance(), scanData.loginType);
            final String host = scanData.enterpriseHost;
            LogUtil.info("BindDeviceActivity", "绑定公司！");
            // Only one trailing slash is removed, so "host//" becomes "host/"; a null or empty
            // host throws here and lands in the catch below.
            if (scanData.enterpriseHost.charAt(scanData.enterpriseHost.length() - 1) == '/') {
                scanData.enterpriseHost = scanData.enterpriseHost.substring(0, scanData.enterpriseHost.length() - 1);
                LogUtil.info("DownloadCompany", "9999->" + scanData.enterpriseHost);
            }
            LogUtil.info("TAG", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            // The same trimmed host is written to the in-memory base URL and to both stored URL
            // preferences.
            ApiUrls.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(activity, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(activity, scanData.enterpriseHost);
            LogUtil.info("httpUrl", "4444" + scanData.enterpriseHost);
            //绑定域名之后 清楚之前扫描公司的 标识 pki证书安装情况
            AppConfig.saveBoolean(activity, "SPG_Cert_Status", false);
            ScanKeyStore.saveScanCompanyInfo(MelteRaApplication.getInstance(), scanData);
            ScanKeyStore.setScanCompanyPkiCode(MelteRaApplication.getInstance(), scanData.pkiCode);
            ScanKeyStore.setFirstScan(MelteRaApplication.getInstance(), true);
            EnterpriseConfig.saveVpnFinishState(activity, true);
            // When any of the four values is empty, everything above stays saved but the current
            // screen is not closed and login is not opened.
            if (TextUtils.isEmpty(scanData.appKey) || TextUtils.isEmpty(scanData.appSecret)
                    || TextUtils.isEmpty(scanData.enterpriseHost) || TextUtils.isEmpty(scanData.logoUrl)) {
                return;
            }
            // The current screen and any open AccountActivity are closed before login opens.
            activity.finish();
            if (AccountActivity.instance != null) {
                AccountActivity.instance.finish();
            }
            AccountActivity.openLoginAt(activity, null);
        } catch (Exception e) {
            // Any parse or storage failure, including a missing host, ends with this one
            // company-info error toast.
            ToastUtil.showToast(MelteRaApplication.getInstance(), activity.getString(R.string.company_info_error));
            e.printStackTrace();
        }
    }

    /**
     * @param qrRsult  公司信息下载地址
     * @param finished 绑定成功后结束当前页面
     * @Description 下载公司绑定信息
     */
    public void downloadCompany(String qrRsult, final boolean finished, final Context context) {
        final RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(activity);
        final AuthorizationRequest<QRResponse> request = new AuthorizationRequest<QRResponse>(
                KoalVpnUtils.proxyIfEnabled(activity, qrRsult),
                QRResponse.class, ApiUrls.getCompanyUrl(),
                new SuccessListener(this, finished),
                new ErrorListener(this), requestQueue);

        // The tag lets requests on this queue be cancelled together by that tag.
        request.setTag("DownloadCompany");
        // A 30000 ms timeout with zero retries and a zero backoff multiplier means exactly one
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0f));
        requestQueue.add(request);
    }

    void showNetworkError(VolleyError error) {
        // Errors with a null or empty message show no toast at all; messages mentioning
        // JSONException get the parse-error text, others go to MyVolleyError.
        if (!TextUtils.isEmpty(error.getMessage())) {
            if (error.getMessage().contains("JSONException")) {
                ToastUtil.showToastRes(MelteRaApplication.getInstance(),
                        R.string.data_parse_error);
            } else {
                MyVolleyError.toast(error);
            }
        }
    }

    /**
     * Same parse and store steps as bindCompany, except loginType is stored only when non-null,
     * the certificate flag is not reset, and no empty-field check stops navigation.
     */
    void handleScanResult(String info) {
        try {
            final ScanData scanData = GsonUtils.fromJson(info, ScanData.class);
            LogUtil.info("DownloadCompany", "DownloadCompany jsonObject:" + scanData.toString());
            ScanKeyStore.setScanAppKey(MelteRaApplication.getInstance(), scanData.appKey);
            ScanKeyStore.setScanAppSecret(MelteRaApplication.getInstance(), scanData.appSecret);
            if (scanData.loginType != null) {
                ScanKeyStore.setCanLoginType(MelteRaApplication.getInstance(), scanData.loginType);
            }
            final String host = scanData.enterpriseHost;
            LogUtil.info("BindDeviceActivity", "绑定公司！");
            if (scanData.enterpriseHost.charAt(scanData.enterpriseHost.length() - 1) == '/') {
                scanData.enterpriseHost = scanData.enterpriseHost.substring(0, scanData.enterpriseHost.length() - 1);
                LogUtil.info("DownloadCompany", "9999->" + scanData.enterpriseHost);
            }
            LogUtil.info("TAG", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            LogUtil.info("HTTP_URL", "scanData.enterpriseHost-->" + scanData.enterpriseHost);
            ApiUrls.setBaseUrl(scanData.enterpriseHost);
            HttpUrlPrefs.setHttpUrl(activity, scanData.enterpriseHost);
            HttpUrlPrefs.setHttpBaseUrl(activity, scanData.enterpriseHost);
            LogUtil.info("httpUrl", "4444" + scanData.enterpriseHost);
            ScanKeyStore.saveScanCompanyInfo(MelteRaApplication.getInstance(), scanData);
            ScanKeyStore.setScanCompanyPkiCode(MelteRaApplication.getInstance(), scanData.pkiCode);
            ScanKeyStore.setFirstScan(MelteRaApplication.getInstance(), true);
            EnterpriseConfig.saveVpnFinishState(activity, true);
            // Read after saveVpnFinishState so LoginRedirect gets the stored VPN login type along
            // with the parsed data.
            final String client = EnterpriseConfig.getVpnLoginType(activity);
            // Posted to the UI thread so navigation runs there even when this method is called
            // from a network callback thread.
            activity.runOnUiThread(new LoginRedirect(this, scanData, client));
        } catch (Exception e) {
            ToastUtil.showToast(MelteRaApplication.getInstance(), activity.getString(R.string.company_info_error));
            e.printStackTrace();
        }
    }
}
