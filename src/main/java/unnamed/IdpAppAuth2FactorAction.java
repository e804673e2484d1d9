/*
 * When the stored islogin_status flag is true, gives the push bean to the two-factor activity and
 * then starts that activity in a new task. Otherwise the action only logs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.action.push.IdpAppAuth2FactorActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.PushIdpAppBean;

/**
 * idp app 主机打开二次认证页面
 */
public class IdpAppAuth2FactorAction implements PushAction {

    private PushIdpAppBean bean;


    public IdpAppAuth2FactorAction(PushIdpAppBean b) {
        this.bean = b;
    }

    @Override
    public void execute(final Context context) {

        AppLogger.info("IdpAuth2FactorAction", "出数据，打开二次认证页面");


        if (SpUtils.getBoolean(MelteRaApplication.getAppContext(), "islogin_status")) {

            Intent intent = new Intent(context, IdpAppAuth2FactorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The bean reaches the activity through this static call, not as an intent extra, and
            // it is set before the activity is started.
            IdpAppAuth2FactorActivity.addAuthData(bean);
            context.startActivity(intent);

        }

    }
}
