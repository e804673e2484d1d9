package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garsadex.ssl.GarsadexAuth;
import com.meltera.fnk.domain.UserVpnInfoBean;

import java.net.InetAddress;

/**
 * Garsadex VPN login in the background: resolves the saved VPN gateway, then hands it to the SDK, whose
 * "initialized" answer makes the helper log in with the saved login type; an unknown gateway is reported
 * to the listener as "cannot connect" (1).
 */
class VpnAutoLoginTask extends AsyncTask<Void, Void, Boolean> {
    private final GarsadexVpnHelper helper;
    private UserVpnInfoBean bean;

    VpnAutoLoginTask(GarsadexVpnHelper helper) {
        this.helper = helper;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        bean = UserVpnStore.loadUserVpnInfo(helper.context);
        if (TextUtils.isEmpty(bean.getVpnHost()) || TextUtils.isEmpty(bean.getVpnPort())) {
            return false;
        }
        try {
            InetAddress.getByName(bean.getVpnHost());
            return true;
        } catch (Exception e) {
            LogUtil.warning("VpnAutoLoginTask", "vpn host " + bean.getVpnHost() + ": " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean resolved) {
        if (resolved) {
            GarsadexAuth.getInstance().vpnInit(bean.getVpnHost(), Integer.parseInt(bean.getVpnPort()));
        } else if (helper.listener != null) {
            helper.listener.onResult(1);
        }
    }
}
