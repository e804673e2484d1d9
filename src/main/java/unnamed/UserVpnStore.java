package unnamed;

import android.content.Context;

/** {@link EnterpriseConfig} (the user's VPN settings) under the name some screens call it by. */
public class UserVpnStore extends EnterpriseConfig {

    /** {@link #getVpnVendor} under the name IDPAppFragment calls */
    public static String loadVpnVendor(Context context) {
        return getVpnVendor(context);
    }
}
