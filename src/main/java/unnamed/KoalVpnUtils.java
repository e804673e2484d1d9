package unnamed;

import android.content.Context;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.brabevia.sdk.ProxyProfile;

import java.net.MalformedURLException;
import java.net.URL;

public class KoalVpnUtils {

    public static String toLocalProxyUrl(String originUrl) {
        try {
            URL url = new URL(originUrl);
            return new URL(url.getProtocol() + "://" + "127.0.0.1" + ":" + UserVpnStore.getVpnPolicyPort(MelteRaApplication.getContext()) + url.getFile()).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * Rewrites only when is_geer_vpn is on and the current user id differs from one fixed id;
     * otherwise the URL is returned as given.
     */
    public static String proxyIfEnabled(Context context, String url) {
        //走格尔VPN
        if(AppConfig.getBoolean(context, "is_geer_vpn") &&
                !"683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId) ){
            return KoalVpnUtils.toLocalProxyUrl(url);
        }
        return url;
    }

    /** {@link #proxyIfEnabled} under the name InviteRegisterActivity calls */
    public static String getVpnUrl(Context context, String url) {
        return proxyIfEnabled(context, url);
    }

    /**
     * Returns early when the flag is off or the current user matches the fixed id or the fixed
     * username. An initSdk result other than 0 is only logged, and the method still goes on to
     * check isRunning and start.
     */
    public static void initVpnForUser( ) {
        if (!AppConfig.getBoolean(MelteRaApplication.getContext(), "is_geer_vpn") ||
                "683777773951403015".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId) ||
                "user@mail.example".equals(IDPUser.getIDPUser(MelteRaApplication.getContext()).username)) {
            return;
        }

        TunnelManager tm = TunnelManager.getInstance(MelteRaApplication.getContext());

        int result = tm.initSdk();
        if (result == 0) {
            LogUtil.info("KoalVpnUtils","初始化成功！");
        } else {
            LogUtil.info("KoalVpnUtils","初始化失败！") ;
        }

        boolean isRunning = tm.isRunning();
        // An already running tunnel is left as is, so repeated calls do not start a second one.
        if (isRunning) {
            return;
        }

        // 构建配置信息
        // 创建隧道描述
        ProxyProfile proxyProfile = new ProxyProfile("zhgyDemoProfile");
        // Host and port are read from the stored VPN info at call time, so they reflect the last
        // saved scan or certificate response.
        proxyProfile.mServerIp = UserVpnStore.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnHost();
        proxyProfile.mServerPort = UserVpnStore.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnPort();

        tm.start(proxyProfile);
    }

    // 不检查当前用户，直接启动格尔VPN隧道
    public static void initVpn() {
        // Only the is_geer_vpn flag gates this path; the init, running check and start steps match
        // initVpnForUser.
        if (AppConfig.getBoolean(MelteRaApplication.getContext(), "is_geer_vpn") ) {
            TunnelManager tm = TunnelManager.getInstance(MelteRaApplication.getContext());

            int result = tm.initSdk();
            if (result == 0) {
                LogUtil.info("KoalVpnUtils", "初始化成功！");
            } else {
                LogUtil.info("KoalVpnUtils", "初始化失败！");
            }

            boolean isRunning = tm.isRunning();
            if (isRunning) {
                return;
            }
            // 构建配置信息
            // 创建隧道描述
            ProxyProfile proxyProfile = new ProxyProfile("zhgyDemoProfile");
            proxyProfile.mServerIp = UserVpnStore.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnHost();
            proxyProfile.mServerPort = UserVpnStore.loadUserVpnInfo(MelteRaApplication.getContext()).getVpnPort();

            tm.start(proxyProfile);

        }
    }

    /**
     * Gives false whenever the flag is off, without asking the tunnel.
     */
    public static boolean isVpnConnected() {
        if(AppConfig.getBoolean(MelteRaApplication.getContext(), "is_geer_vpn") ){
            TunnelManager tm = TunnelManager.getInstance(MelteRaApplication.getContext());
            return tm.isRunning();
        }
        return false;
    }

    /**
     * Stops the tunnel whether or not the flag is set.
     */
    public static void logoutVpn() {
        TunnelManager tm = TunnelManager.getInstance(MelteRaApplication.getContext());
        tm.stop();
    }



}
