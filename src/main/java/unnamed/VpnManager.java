/*
 * Caches the last scanned VPN QR result in the private SharedPreferences file "vpn_sp", kept apart
 * from EnterpriseConfig's "vpn_user_sp". Saving writes the link URL, the enterprise name (under
 * the key "companyName") and the VPN-enabled flag with apply(). Loading rebuilds a VPNScanBean
 * with defaults of "" and false. Clearing overwrites the three keys with those same defaults
 * instead of removing them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltera.fnk.domain.VPNScanBean;

// VPN扫描码，本地缓存
public class VpnManager {

    public static void saveScanResult(Context context, VPNScanBean vpnScanBean) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_sp", Context.MODE_PRIVATE);
        // A null URL or name from the bean removes that key, which a later load returns as "".
        prefs.edit()
                .putString("qrCodeLinkUrl", vpnScanBean.getQrCodeLinkUrl())
                .putString("companyName", vpnScanBean.getEnterpriseName())
                .putBoolean("isVPN", vpnScanBean.isEnabledVPN())
                .apply();
    }

    public static VPNScanBean loadScanResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_sp", Context.MODE_PRIVATE);
        VPNScanBean vpnScanBean = new VPNScanBean();
        vpnScanBean.setQrCodeLinkUrl(prefs.getString("qrCodeLinkUrl", ""));
        vpnScanBean.setEnterpriseName(prefs.getString("companyName", ""));
        vpnScanBean.setEnabledVPN(prefs.getBoolean("isVPN", false));
        return vpnScanBean;
    }

    public static void clearScanResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn_sp", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("qrCodeLinkUrl", "")
                .putString("companyName", "")
                .putBoolean("isVPN", false)
                .apply();
    }
}
