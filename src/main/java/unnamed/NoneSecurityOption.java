/*
 * The no-lock choice: every operation is empty. Turning it on opens no screen and checks no other
 * option, and verifyIdentity never calls back. It keeps the base cancel, which calls the
 * receiver's onCancel.
 */
package unnamed;

import android.content.Context;

import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public class NoneSecurityOption extends SecurityOption {


    NoneSecurityOption(MyPushMessageReceiver receiver) {
        super(receiver);
    }

    public NoneSecurityOption(String name, boolean enabled, boolean required, Context context) {
        super(name, enabled, required, context);

    }

    @Override
    public void openSettings() {

    }

    @Override
    public void openAfterVerify(AuthResult callback) {

    }

    @Override
    public void checkAndOpen(String name, List<SecurityOption> securityOptions) {

    }


    @Override
    public void verifyIdentity(AuthResult callback) {

    }
}
