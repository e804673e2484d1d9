package unnamed;

import android.app.Application;
import android.content.Context;

/** {@link GarsadexVpnHelper} (the Garsadex SSL VPN login) under the name some screens call it by. */
public class LogoutListener extends GarsadexVpnHelper {
    public LogoutListener(Context context, Application application, int mode) {
        super(context, application, mode);
    }
}
