/*
 * Opens the two-factor confirmation screen with the push data, but only when the stored
 * islogin_status flag is true; otherwise execute does nothing.
 */
package unnamed;

import android.content.Context;

import com.meltera.fnk.activity.pushconfirm.Auth2FactorActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.Auth2FactorData;

public class Auth2FactorAction implements PushAction {

    private Auth2FactorData data;


    public Auth2FactorAction(Auth2FactorData data) {
        this.data = data;
    }

    @Override
    public void execute(final Context context) {

        if (SpUtils.getBoolean(MelteRaApplication.getAppContext(), "islogin_status")) {
            Auth2FactorActivity.start(context, data);

        }

    }
}
