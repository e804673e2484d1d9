/*
 * Drives a GarsadexAuth VPN login for the app and reports the outcome to a GarsadexVpnListener.
 * The constructor initialises the shared GarsadexAuth singleton with this object as its
 * IVpnDelegate, so the SDK later calls vpnCallback. When that callback reports result 1, the
 * helper chooses certificate or name/password login from loginType, falling back to the stored
 * login type, and calls login. Later results are mapped to listener.onSuccess or
 * listener.onResult. The listener, the credentials from setCredentials and the current Activity
 * from setActivity are read only when the SDK calls back, so they must be in place before then.
 * Connection state is queried statically from the same singleton.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserVpnInfoBean;
import com.meltera.fnk.utils.JzytJin;
import com.garsadex.ssl.IVpnDelegate;
import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;

public class GarsadexVpnHelper implements IVpnDelegate {
    /**
     * Receives onSuccess or onResult(code). Several callback branches call it without a null
     * check, so setListener must run before the SDK reports a result.
     */
    GarsadexVpnListener listener;

    private String username;
    private String password;
    private String loginType;
    /**
     * Holds the plain certificate password. It is filled only in login(0), from the stored
     * encrypted form, and is then passed to the SDK.
     */
    private String certPassword;

    /**
     * Starts as the constructor's context and is replaced by setActivity. Toasts and store lookups
     * inside callbacks use whichever value was set last.
     */
    Context context;
    private Application application;

    public GarsadexVpnHelper(Context context, Application application, int mode) {
        this.context = context;
        this.application = application;
        this.initSdk(mode);
    }
    public void setListener(GarsadexVpnListener listener) {
        this.listener = listener;
    }

    /**
     * Any mode other than 1 is passed to init as 2, so only the values 1 and 2 ever reach the SDK.
     * Exceptions from init or setLoginParam are printed and swallowed, and the constructor still
     * completes.
     */
    private void initSdk(int mode) {
        GarsadexAuth sdk = GarsadexAuth.getInstance();
        try {
            if (mode == 1) {
                sdk.init(application, context, this, 1);
            } else {
                sdk.init(application, context, this, 2);
            }
            // 认证连接超时设置
            sdk.setLoginParam("Auth.Connect.timeout", String.valueOf(8));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a VpnAutoLoginTask only when the saved scan result has VPN enabled and the saved
     * vendor is GARSADEX. The return value is true in every case, so callers cannot tell whether a
     * login was started.
     */
    public boolean tryAutoLogin(){
        //vpn 上次使用过且为 深信服
        if(VpnScanStore.loadScanResult(context).isEnabledVPN() &&
                "GARSADEX".equals(UserVpnStore.getVpnVendor(context))){
            new VpnAutoLoginTask(this).execute();
        }
        return true;
    }

    /**
     * Returns true only when the username, user secret, host and port in the stored
     * UserVpnInfoBean are all non-empty. For example, a bean with a host but an empty port yields
     * false.
     */
    public boolean isVpnConfigured() {
        UserVpnInfoBean bean = UserVpnStore.loadUserVpnInfo(context);
        if(TextUtils.isEmpty(bean.getUsername()) || TextUtils.isEmpty(bean.getUserSecret()) ||
                TextUtils.isEmpty(bean.getVpnHost()) || TextUtils.isEmpty(bean.getVpnPort()) ){
            return false;
        }
        return true;
    }

    /** the screen the VPN login reports to now (BaseActivity sets it on resume) */
    public void setActivity(Activity activity) {
        this.context = activity;
    }

    /**
     * Same answer as isVpnConnected.
     */
    public static boolean isConnected() {
        return isVpnConnected();
    }

    /**
     * Treats only SDK status 5 as connected; any other status gives false.
     */
    public static boolean isVpnConnected() {
        GarsadexAuth sdk = GarsadexAuth.getInstance();
        int vpnStatus = sdk.vpnQueryStatus();
        if (vpnStatus == 5) {
            return true;
        }
        return false;
    }


    /**
     * Calls vpnLogout a second time when the first call returns false. The outcome of that second
     * call is not passed on.
     */
    public void logout() {
        GarsadexAuth sdk = GarsadexAuth.getInstance();
        boolean ret = false;
        ret = sdk.vpnLogout();
        if (!ret) {
            ret = sdk.vpnLogout();
        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] bytes) {

    }

    /**
     * Dispatches on the SDK result code. Code 1 starts the credential login and 2 handles
     * authentication progress. Code 4 and the negative codes report cancel or failure through the
     * listener. Codes 3 and 5 only log, and any unlisted code reports onResult(1).
     */
    @Override
    public void vpnCallback(int result, int authType) {
        GarsadexAuth sdk = GarsadexAuth.getInstance();
        switch (result) {
            case 1: {
                LogUtil.warning("GarsaDexVpnUtils", "vpnResult============" + result + "\nauthType ============" + authType);
                // The device language parameter is set on every result 1, before either login path
                // runs.
                sdk.setLoginParam("Auth.Device.language", "zh_CN");

                // A loginType set through setLoginType takes priority; otherwise the stored login
                // type is read. An empty value or CERT selects certificate login, login(0), and
                // anything else selects login(1). For example, a stored U_P leads to login(1).
                if(TextUtils.isEmpty(loginType)){
                    loginType = UserVpnStore.getVpnLoginType(context);
                }
                if (TextUtils.isEmpty(loginType) || "CERT".equals(loginType)){
                    this.login(0);
                } else{
                    this.login(1);
                }

            }
            break;
            case 2: {
                // authType 17 reports success only when getModuleUsed() returns 1. authType 100
                // reports success whenever a listener is set. Any other authType means the server
                // asks for a further authentication step.
                if (authType == 17) {
                    LogUtil.warning("GarsaDexVpnUtils", "welcome to garsadex sslvpn!");
                    if (sdk.getModuleUsed() == 1) {
                        listener.onSuccess();
                    }
                } else if (authType == 100) {
                    LogUtil.warning("GarsaDexVpnUtils", "L3VPN tunnel OK!");
                    if(listener != null){
                        listener.onSuccess();
                    }
                } else {
                    // For a further step other than 2, 6 and 7, login is called with the requested
                    // authType. login handles only 0 and 1 and just logs any other value.
                    LogUtil.warning("GarsaDexVpnUtils", "auth success, and need next auth, next auth type is " + authType);
                    // 手机短信认证
                    if (authType == 2) {// 手机提示短信
                        String msg = "sms code send to [" + sdk.getSmsPhoneNum() + "]\nreget code count down [" + sdk.getSmsCountDown() + "]\n";
                    }
                    else if (authType == 6) {
                    }
                    else if (authType == 7) {
                        // 如果Token码不为空，则不提示，使用Token动态口令登录
                        String totp = "";
                        if (TextUtils.isEmpty(totp)) {
                        } else {
                            sdk.setLoginParam("Token.Auth.Code", "");
                        }
                    } else {
                        // 认证其他类型
                        this.login(authType);
                    }
                }
            }
            break;
            case 4: {
                LogUtil.warning("GarsaDexVpnUtils", "RESULT_VPN_AUTH_CANCEL");
                // A cancelled authentication is reported as onResult(1), the same code used for
                // tunnel failure and for unknown results.
                listener.onResult(1);
            }
            break;
            case 3: {
                LogUtil.warning("GarsaDexVpnUtils", "RESULT_VPN_AUTH_LOGOUT");
            }
            break;
            case -1: {
                // The SDK error text is matched by substring, and each check is independent. Text
                // containing several phrases shows several toasts, and the listener gets
                // onResult(0) afterwards in every case.
                String vpnErrStr = sdk.vpnGeterr();
                LogUtil.warning("GarsaDexVpnUtils", vpnErrStr);
                if(vpnErrStr.contains("psw_errorCode")){
                    sdk.getPasswordSafePolicyPrompt(vpnErrStr);
                    ToastUtil.showLongToast(context, "您证书和密码不匹配，联系管理员重置证书后，请重新扫码下载。");
                }

                if (vpnErrStr.contains("The certificate is self-signed")) {
                    ToastUtil.showLongToast(context, "您当前使用的证书是错误的，联系管理员重置证书后，请重新扫码下载。");
                }
                if (vpnErrStr.contains("The certificate has been revoked")) {
                    ToastUtil.showLongToast(context, "您的证书已经失效，联系管理员重置证书后，请重新扫码下载。");
                }
                if (vpnErrStr.contains("The certificate has not come into effect")) {
                    ToastUtil.showLongToast(context, "您的证书尚未生效，请联系管理员。");
                }

                listener.onResult(0);
            }
            break;

            case -2: {
                // Initialisation failure shows a toast and reports onResult(0).
                LogUtil.warning("GarsaDexVpnUtils", "RESULT_VPN_INIT_FAIL, error is " + sdk.vpnGeterr());
                ToastUtil.showLongToast(context, "初始化VPN失败");
                listener.onResult(0);
            }
            break;

            case 5: {
                LogUtil.warning("GarsaDexVpnUtils", "RESULT_VPN_L3VPN_SUCCESS ===== " + SystemConfiguration.getInstance().getSessionId());
            }
            break;
            // An L3VPN tunnel failure is logged with the SDK error and reported as onResult(1),
            // with no toast.
            case -3: {
                LogUtil.warning("GarsaDexVpnUtils", "RESULT_VPN_L3VPN_FAIL, error is " + sdk.vpnGeterr());
                listener.onResult(1);
            }
            break;
            // The session was taken over by a login elsewhere; a short toast is shown and
            // onResult(0) is reported.
            case -5: {
                LogUtil.warning("GarsaDexVpnUtils", "relogin now");
                Toast.makeText(context,"您的个人证书已在其他设备登录。",Toast.LENGTH_SHORT).show();

                listener.onResult(0);
            }
            break;
            default: {
                LogUtil.warning("GarsaDexVpnUtils", "default result, vpn result is " + result);
                listener.onResult(1);
            }
            break;
        }
    }

    @Override
    public void reloginCallback(int i, int i1) {

    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCredentials(String username,String password){
        this.username = username;
        this.password = password;
    }

    /**
     * authType 0 logs in with the current user's certificate and authType 1 with the username and
     * password from setCredentials; other values only log. ret records whether vpnLogin accepted
     * the call, not whether authentication succeeded. That result arrives later through
     * vpnCallback.
     */
    public void login(int authType){
        GarsadexAuth sdk = GarsadexAuth.getInstance();
        boolean ret = false;
        switch (authType) {
            case 0: {

                final UserLoginAndLockManager manager = new UserLoginAndLockManager(context);
                // Without a current user id, no certificate record can be looked up, so the method
                // stops here.
                if(IDPUser.getIDPUser(context).userId == null){
                    ToastUtil.showLongToast(context, "找不到当前用户ID");
                    return;
                }

                final AccountAndP12 twelve = manager.getAccountAndP12(IDPUser.getIDPUser(context).userId);
                //取证书
                if(!TextUtils.isEmpty(twelve.getP12Pwd())){
                    certPassword =AesUtils.decrypt(twelve.getP12Pwd(),  new JzytJin().keyFromJNI());
                    AppConfig.saveString(context, "my_cert", UuidAesUtils.encrypt(twelve.getP12Pwd()));
                }else{
                    if(TextUtils.isEmpty(AppConfig.getString(context, "my_cert"))){
                        ToastUtil.showLongToast(context,"您证书和密码不匹配，联系管理员重置证书后，请重新扫码下载。");
                        listener.onResult(0);
                        return;
                    }
                    // The cached value carries two layers. UuidAesUtils is undone first, then
                    // AesUtils with the JNI key, which reverses the order in which it was saved.
                    certPassword = AesUtils.decrypt(UuidAesUtils.decrypt(AppConfig.getString(context, "my_cert")), new JzytJin().keyFromJNI());
                }

                // The certificate file is expected at a fixed path on external storage. When the
                // file is missing, the listener is told onResult(1). The stored Base64 p12 data,
                // if present, is then written and verified on a background thread, and this
                // attempt ends without a login call.
                final String fileName = Environment.getExternalStorageDirectory() + "/KOAL_CERT/jzyt.pfx";
                File certFile = new File(fileName);
                if (!certFile.exists()){
                    listener.onResult(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(twelve.getP12Data()!=null){
                                byte[] decode = Base64.decode(twelve.getP12Data(), Base64.NO_WRAP);
                                PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(decode), null);
                            }
                        }
                    }).start();
                    listener.onResult(1);
                    return;
                }



                // Both the password and the file path must be set before vpnLogin(0) reads them.
                sdk.setLoginParam("CertAuth.Certs.PassWord", certPassword);

                sdk.setLoginParam("CertAuth.Certs.P12File", fileName);
                ret = sdk.vpnLogin(0);
            }
            break;
            case 1: {
                // Empty credentials end the attempt with a toast and onResult(0), without calling
                // the SDK.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
                    Toast.makeText(context,"用户名或者密码已经被删除 ",Toast.LENGTH_SHORT).show();
                    if(listener != null){
                        listener.onResult(0);
                    }
                    return ;
                }

                sdk.setLoginParam("NamePasswordAuth.name", username);
                sdk.setLoginParam("NamePasswordAuth.password", password);
                ret = sdk.vpnLogin(1);
            }
            break;
            default: {
                Log.w("GarsaDexVpnUtils", "default authType " + authType);
            }
            break;
        }
        if (ret) {
            LogUtil.warning("GarsaDexVpnUtils", "success to call login method");
        } else {
            LogUtil.warning("GarsaDexVpnUtils", "fail to call login method");
        }

    }
}
