/*
 * Security option for face verification. Turning it on goes through checkOtherSecurity and ends in
 * FaceManagerActivity; openAfterVerify opens that screen directly. Identity is checked by
 * FaceCameraActivity, which gets the MD5 hex of the current user id together with the caller's
 * callback. Cancelling notifies the receiver through onVerifyCancel rather than the base class's
 * onCancel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltera.fnk.activity.face.FaceCameraActivity;
import com.meltera.fnk.activity.face.FaceManagerActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public class FaceSecurityOption extends SecurityOption {


    FaceSecurityOption(MyPushMessageReceiver receiver) {
        super(receiver);
    }

    public FaceSecurityOption(String name, boolean enabled, boolean required, Context context) {
        super(name, enabled, required, context);

    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(getContext(), FaceManagerActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The callback is not used; settings open without waiting for any result.
     */
    @Override
    public void openAfterVerify(final AuthResult callback) {
          openSettings();
    }

    @Override
    public void checkAndOpen(String name, List<SecurityOption> securityOptions) {
        checkOtherSecurity(name, securityOptions);
    }

    @Override
    public void verifyIdentity(final AuthResult callback) {

        FaceCameraActivity.startForChangeSecurity(getContext(), Md5Utils.md5HexFromChars(IDPUser.getIDPUser(MelteRaApplication.getInstance()).userId), callback);

    }


    @Override
    public void cancel() {
        if (receiver != null) {
            receiver.onVerifyCancel();
        }
    }
}
