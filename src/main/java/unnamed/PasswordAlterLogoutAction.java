/*
 * Handles a password change that forces logout. If the stored login flag is true and a foreground
 * activity exists and is not finishing, it shows a message dialog there, and the dialog's confirm
 * callback ends the session.
 */
package unnamed;

import com.meltera.fnk.R;
import android.app.Activity;
import android.content.Context;

import com.meltera.fnk.application.MelteRaApplication;

public class PasswordAlterLogoutAction implements PushAction {
    /**
     * Kept so that PasswordAlterLogoutCallback can dismiss the dialog after confirm.
     */
    MessageDialog dialog;

    @Override
    public void execute(final Context context) {

        AppLogger.info("AppPasswordAlterAction", "AppPasswordAlterAction");
        if (SpUtils.getBoolean(MelteRaApplication.getAppContext(), "islogin_status")) {
            Activity activity =  MelteRaApplication.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            dialog = new MessageDialog(activity, context.getResources().getString(R.string.login_password_alter_push), new PasswordAlterLogoutCallback(this, context));

        }

    }
}
