package unnamed;

/**
 * What GarsadexVpnHelper reports to the screen that waits on the Garsadex VPN: the tunnel is up
 * (onSuccess) or the login ended with a result code (onResult: 0 failed / hide progress, 1 retry or error).
 */
public interface GarsadexVpnListener {

    void onSuccess();

    void onResult(int result);
}
