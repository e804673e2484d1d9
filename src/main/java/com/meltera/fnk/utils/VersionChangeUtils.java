/*
 * Runs startup housekeeping tied to app upgrades, with each step called separately by its owner.
 * checkLoginState first re-saves stored credentials and app lists once. It then binds a built-in
 * default company and finishes the activity when there is neither a login flag nor an access
 * token. migrateSecret moves the stored secret into the newer slot. cleanCertAndOpenMain wipes old
 * data and certificate files once the certificate is judged invalid. The one-time steps are
 * guarded by booleans in AppConfig.
 */
package com.meltera.fnk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.NetworkAppBean;
import com.meltera.fnk.net.response.LoginResponse;

import java.util.List;

import unnamed.OtpDatabase;
import unnamed.CertUtils;
import unnamed.CertFileUtils;
import unnamed.DeviceInfo;
import unnamed.CompanyBindHandler;
import unnamed.UuidGenerator;
import unnamed.LanguageChangeUtil;
import unnamed.AppConfig;
import unnamed.ScanKeyStore;
import unnamed.AppUtils;
import unnamed.TunnelManager;

public class VersionChangeUtils {
    /** host of the built-in default company bound on first run (a setting: runs point it at the server stand-in) */
    public static String defaultCompanyHost = "https://sso.enterprise.example/";
    private OtpDatabase appDataStore;
    private Context context;
    private Activity activity;
    /**
     * Holds the app version code read at construction.
     */
    private int secureFlag;
    private TunnelManager secureStore;

    private UserLoginAndLockManager userLoginManager;


    /**
     * The context must be an Activity, because it is cast here and later finished or restarted
     * through that reference.
     */
    public VersionChangeUtils(Context context) {
        super();
        this.context = context;
        activity = (Activity) context;
        secureFlag = AppUtils.getVersionCode(context);
    }


    /**
     * Both branches of the version-code test run the same check, so the outcome depends only on
     * login state. For example, with islogin_status false and an empty access token, the default
     * company is bound and the activity finishes.
     */
    public void checkLoginState(int nowSecureFlag, Boolean isLogin) {


        encryptDataIfNeeded();

        // Push delivery is resumed when no device id has been stored yet.
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId()))
            JPushInterface.resumePush(MelteRaApplication.getAppContext());

        secureStore = TunnelManager.getInstance(context);
        if (nowSecureFlag < 24) {
            Boolean isIdpUser = AppConfig.getBoolean(MelteRaApplication.getAppContext(), "islogin_status");
            AccessTokenDto accessTokenDto = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext());
            if (!isIdpUser && TextUtils.isEmpty(accessTokenDto.accessToken)) {
                CompanyBindHandler companyBindHandler = new CompanyBindHandler();
                // The bind request is a JSON string whose enterprise host and logo URL are both
                // built from defaultCompanyHost.
                companyBindHandler.bindCompany("{\"enterpriseHost\":\"" + defaultCompanyHost + "\",\"enterpriseFullName\":\"示例企业\",\"enterpriseShortName\":\"示例门户\",\"enterprisePhone\":\"000-00000000\",\"logoUrl\":\"" + defaultCompanyHost + "public/image/logo\",\"appKey\":\"APP_KEY_PLACEHOLDER\",\"appSecret\":\"APP_SECRET_PLACEHOLDER\",\"enterpriseId\":\"sso\",\"loginType\":\"USER_PASSWORD\",\"pkiCode\":\"PKI_CODE_PLACEHOLDER\"}",activity);
                // Marks the first scan and closes the current activity right after binding.
                ScanKeyStore.setFirstScan(activity, true);
                activity.finish();
            }

        } else {
            Boolean isIdpUser = AppConfig.getBoolean(MelteRaApplication.getAppContext(), "islogin_status");
            AccessTokenDto accessTokenDto = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext());
            if (!isIdpUser && TextUtils.isEmpty(accessTokenDto.accessToken)) {
                CompanyBindHandler companyBindHandler = new CompanyBindHandler();
                companyBindHandler.bindCompany("{\"enterpriseHost\":\"" + defaultCompanyHost + "\",\"enterpriseFullName\":\"示例企业\",\"enterpriseShortName\":\"示例门户\",\"enterprisePhone\":\"000-00000000\",\"logoUrl\":\"" + defaultCompanyHost + "public/image/logo\",\"appKey\":\"APP_KEY_PLACEHOLDER\",\"appSecret\":\"APP_SECRET_PLACEHOLDER\",\"enterpriseId\":\"sso\",\"loginType\":\"USER_PASSWORD\",\"pkiCode\":\"PKI_CODE_PLACEHOLDER\"}",activity);
                ScanKeyStore.setFirstScan(activity, true);
                activity.finish();
            }

        }
    }

    /**
     * Runs only while isEncryptData is unset. It reads every stored value first, saves the flag,
     * and then writes the values back in that order.
     */
    private void encryptDataIfNeeded() {
        if (!AppConfig.getBoolean(context, "isEncryptData")) {

            if(userLoginManager == null){
                userLoginManager = new UserLoginAndLockManager(context);
            }

            appDataStore = OtpDatabase.getInstance(context);
            // A uuid is generated once if none is stored.
            if (TextUtils.isEmpty(AppConfig.getString(MelteRaApplication.getAppContext(), "uuid")))
                AppConfig.saveString(MelteRaApplication.getAppContext(), "uuid", UuidGenerator.generate());
            // Gesture and account data are keyed by the current user's id, which is looked up
            // again for each call.
            String gesturePass = userLoginManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId).getGesture();
            AccountAndP12 accountAndP12 = null;
            // Account credentials are fetched only when present; otherwise accountAndP12 stays
            // null and its write-back is skipped.
            if (userLoginManager.hasAccountCredentials(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId)){
                accountAndP12 = userLoginManager.getAccountAndP12(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId);
            }
            List<AddIdpAppBean> idpAppsList = appDataStore.getIdpApps();
            List<NetworkAppBean> networkAppList = appDataStore.getNetworkApps();
            // Because the flag is saved before the write-backs, a failure partway through will not
            // make this copy run again.
            AppConfig.saveBoolean(context, "isEncryptData", true);
            if(!TextUtils.isEmpty(gesturePass))
                userLoginManager.saveGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, gesturePass);
            if(accountAndP12 != null)
                userLoginManager.saveAccountAndP12(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, accountAndP12);
            // Null app lists are skipped, and idp apps are reinserted with the current device id.
            if(idpAppsList != null)
                appDataStore.insertIdpApps(idpAppsList, DeviceInfo.getDeviceId());
            if(networkAppList != null)
                appDataStore.insertNetworkApps(networkAppList);
        }
    }


    /**
     * Moves the legacy secret into the new slot and clears the legacy one on every call. For
     * example, with the new slot empty and the old one set, the old value is copied over and then
     * blanked. On a second call the new slot is non-empty, so only the clear repeats.
     */
    public void migrateSecret(){
        if (!TextUtils.isEmpty(LoginResponse.getNewSecret(context))) {
            LoginResponse.storeSecret(context, "");

        } else {
            LoginResponse.storeNewSecret(context, LoginResponse.getSecret(context));
            LoginResponse.storeSecret(context, "");
        }
    }

    public void cleanCertAndOpenMain(){
        // The flag is saved only inside the invalid-certificate branch, so with a valid
        // certificate this check runs again on every call.
        if (!AppConfig.getBoolean(context, AppConfig.cleanAllOldDataKey)) {
            // clean old user data
            if (!CertUtils.isCertValid(context)) {
                CertFileUtils.clearAppData(context, new String[0]);
                // Deletes files under a KOAL_CERT folder in external storage.
                CertFileUtils.deleteFiles(android.os.Environment.getExternalStorageDirectory() + "/KOAL_CERT",false);
                AppConfig.saveBoolean(context, AppConfig.cleanAllOldDataKey, true);
                // Passes the main activity class to the language-change restart helper as the last
                // step.
                LanguageChangeUtil.restartIfLanguageChanged((Activity) context, IDPMainActivity.class);
            }
        }
    }


}
