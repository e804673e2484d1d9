package unnamed;

/** {@link VpnManager} (the cached VPN scan result) under the name some screens call it by. */
public class VpnScanStore extends VpnManager {
}
