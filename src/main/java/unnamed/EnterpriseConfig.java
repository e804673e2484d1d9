/*
 * Caches a user's VPN details (username, secret, host, port, vendor, policy port), a login type
 * and a finish flag in one private SharedPreferences file, vpn_user_sp. Each static method opens
 * that file afresh from the given Context, so all methods share one key set and see each other's
 * writes. Writes use apply(), which updates the in-memory copy at once and saves to disk later.
 * loadUserVpnInfo builds a bean from keys written by saveUserVpnInfo, saveVpnServer and
 * saveVpnVendor, using an empty string for any key never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltera.fnk.domain.UserVpnInfoBean;

// VPN用户信息，本地缓存
public class EnterpriseConfig {

    //保存用户密钥信息
    public static void saveUserVpnInfo(Context context, UserVpnInfoBean bean) {
        // Host and port written here share keys with saveVpnServer, so whichever of the two runs
        // last sets the stored values.
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("username", bean.getUsername())
                .putString("userSecret", bean.getUserSecret())
                .putString("vpnHost", bean.getVpnHost())
                .putString("vpnPort", bean.getVpnPort())
                .apply();

        // The vendor goes through a separate edit and only when non-null, so saving a bean without
        // a vendor keeps the vendor saved earlier, for example by saveVpnVendor.
        if (null != bean.getVpnVendor())
            prefs.edit().putString("vpn_vendor", bean.getVpnVendor()).apply();//厂商

    }

    //加载用户密钥信息
    public static UserVpnInfoBean loadUserVpnInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        UserVpnInfoBean userVpnInfoBean = new UserVpnInfoBean();
        // Every read defaults to an empty string, so a fresh install yields a bean with all fields
        // "" rather than nulls.
        userVpnInfoBean.setUsername(prefs.getString("username", ""));
        userVpnInfoBean.setUserSecret(prefs.getString("userSecret", ""));
        userVpnInfoBean.setVpnHost(prefs.getString("vpnHost", ""));
        userVpnInfoBean.setVpnPort(prefs.getString("vpnPort", ""));
        userVpnInfoBean.setVpnVendor(prefs.getString("vpn_vendor", ""));//厂商

        // The policy port is never written by saveUserVpnInfo; it is filled only from
        // saveVpnServer.
        userVpnInfoBean.setPolicyport(prefs.getString("vpn_policyport", ""));

        return userVpnInfoBean;
    }

    //清楚密钥信息
    public static void clearUserVpnInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        // Keys are overwritten with empty strings rather than removed, which reads back the same
        // as absent keys because of the "" defaults; the login type and finish flag are left as
        // they were.
        prefs.edit()
                .putString("username", "")
                .putString("userSecret", "")
                .putString("vpnHost", "")
                .putString("vpnPort", "")
                .putString("vpn_vendor", "")//厂商
                .putString("vpn_policyport", "")//VPN证书策略服务端口
                .apply();
    }


    //保存vpn_vendor
    public static void saveVpnVendor(Context context, String vpn_vendor) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        prefs.edit().putString("vpn_vendor", vpn_vendor).apply();
    }

    //保存vpn_login type
    public static void saveVpnLoginType(Context context, String loginType) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        prefs.edit().putString("vpn_logintype", loginType).apply();
    }

    /**
     *
     * @param context
     * @return get VPN VENDOR
     */
    public static String getVpnVendor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        return prefs.getString("vpn_vendor", "");
    }

    /**
     *
     * @param context
     * @param vpn_host
     * @param vpn_port
     * @param vpn_policyport
     */
    public static void saveVpnServer(Context context,String vpn_host,String vpn_port,String vpn_policyport) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        // Writes the three server keys in one edit, so they are applied together.
        prefs.edit().putString("vpn_policyport", vpn_policyport)
                .putString("vpnHost", vpn_host)
                .putString("vpnPort", vpn_port)
                .apply();
    }

    /**
     *
     * @param context
     * @return
     */
    public static String getVpnPolicyPort(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        return prefs.getString("vpn_policyport", "");
    }

    /**
     * @param context
     * @return TYPE 登录类型
     */
    public static String getVpnLoginType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        // The login type is not part of the bean from loadUserVpnInfo and is read only here.
        return prefs.getString("vpn_logintype", "");
    }

    /**
     *
     * @param context
     * @param vpnFinishState
     */

    public static void saveVpnFinishState(Context context, boolean vpnFinishState) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_user_sp", Context.MODE_PRIVATE);
        // Stored under its own key, which clearUserVpnInfo does not reset.
        prefs.edit().putBoolean("VPNIsFinish", vpnFinishState).apply();
}
}
