/*
 * Gesture security option. Settings open in GestureManagerActivity: checkAndOpen first asks
 * checkOtherSecurity about other enabled options, and openAfterVerify opens the screen directly
 * without touching its callback. verifyIdentity hands the callback to GestureActivity, which
 * reports the result. cancel notifies the receiver through onVerifyCancel when one is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.activity.gesture.GestureActivity;
import com.meltera.fnk.activity.gesture.GestureManagerActivity;
import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public class GestureSecurityOption extends SecurityOption {


    GestureSecurityOption(MyPushMessageReceiver receiver) {
        super(receiver);
    }

    public GestureSecurityOption(String name, boolean enabled, boolean required, Context context) {
        super(name, enabled, required, context);

    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(getContext(), GestureManagerActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void openAfterVerify(final AuthResult callback) {
        openSettings();

    }

    @Override
    public void checkAndOpen(String name, List<SecurityOption> securityOptions) {
        checkOtherSecurity(name, securityOptions);
    }

    /**
     * The result arrives later through the callback, not from this method.
     */
    @Override
    public void verifyIdentity(final AuthResult callback) {
        GestureActivity.startChangeSecurity(getContext(), callback);

    }


    @Override
    public void cancel() {
        if (receiver != null) {
            receiver.onVerifyCancel();
        }
    }
}
