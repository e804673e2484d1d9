/*
 * Classifies the active network: -1 when there is none, 0 for type 0 and 1 for type 1, which are
 * ConnectivityManager's mobile and Wi-Fi types. Each case is logged.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltera.fnk.application.MelteRaApplication;

/**
 * 网络类型相关的工具方法类
 *
 */
public class NetStateUtil {

    /**
     * 返回的类型是-1的时候是没有网络
     * 0代表移动网络
     * 1代表Wi-Fi网络
     */
    public static int getNetworkType() {
        ConnectivityManager connMgr = (ConnectivityManager) MelteRaApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            AppLogger.info("NetStateUtil", "您没有连接网络！");
            return -1;
        } else if (networkInfo.getType() == 0) {
            AppLogger.info("NetStateUtil", "您已连接数据！");
            return 0;
        } else if (networkInfo.getType() == 1) {
            AppLogger.info("NetStateUtil", "您已连接WIFI！");
            return 1;
        }
        // Any other type, such as Ethernet, also returns -1, the same value as no network.
        return -1;
    }
}
