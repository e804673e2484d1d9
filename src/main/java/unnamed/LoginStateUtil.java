package unnamed;

import android.content.Context;

/** Whether a user is signed in (the "islogin_status" flag set at login success and cleared at logout). */
public class LoginStateUtil {

    public static boolean isLogin(Context context) {
        return AppConfig.getBoolean(context, "islogin_status");
    }
}
