// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.IVpnDelegate (no registry serves the SDK):
// how the SDK reports back to the app.
package com.garsadex.ssl;

public interface IVpnDelegate {
    void vpnCallback(int result, int authType);

    void vpnRndCodeCallback(byte[] data);

    void reloginCallback(int status, int result);
}
