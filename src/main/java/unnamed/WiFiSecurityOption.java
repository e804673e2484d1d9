/*
 * Wi-Fi security option. Settings open in WiFiConnectActivity, through checkOtherSecurity in
 * checkAndOpen and directly in openAfterVerify. verifyIdentity is empty and never calls back, so a
 * caller waiting on its AuthResult gets no answer. For example, OtherSecurityCallback with Wi-Fi
 * as the other option never opens the owner's settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.activity.wifi.WiFiConnectActivity;
import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public class WiFiSecurityOption extends SecurityOption {

    WiFiSecurityOption(MyPushMessageReceiver receiver) {
        super(receiver);
    }

    public WiFiSecurityOption(String name, boolean enabled, boolean required, Context context) {
        super(name, enabled, required, context);
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(getContext(), WiFiConnectActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void openAfterVerify(AuthResult callback) {
        openSettings();
    }

    @Override
    public void checkAndOpen(String name, List<SecurityOption> securityOptions) {
        checkOtherSecurity(name, securityOptions);
    }

    @Override
    public void verifyIdentity(AuthResult callback) {

    }

    /**
     * Notifies the receiver through onVerifyCancel when one is set.
     */
    @Override
    public void cancel() {
        if (receiver != null) {
            receiver.onVerifyCancel();
        }
    }

}
