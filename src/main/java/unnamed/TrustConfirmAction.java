package unnamed;

import android.content.Context;

import com.meltera.fnk.activity.pushconfirm.RequestTrustConfirmActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.RequestTrustConfirmData;

/** Push 1102: another device of this user asks to become trusted; the user accepts or rejects it here. */
public class TrustConfirmAction implements PushAction {

    private RequestTrustConfirmData data;

    public TrustConfirmAction(RequestTrustConfirmData data) {
        this.data = data;
    }

    @Override
    public void execute(Context context) {
        AppLogger.info("TrustConfirmAction", "open the trusted-device request");
        if (SpUtils.getBoolean(MelteRaApplication.getAppContext(), "islogin_status")) {
            RequestTrustConfirmActivity.start(context, data);
        }
    }
}
