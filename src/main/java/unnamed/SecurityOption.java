/*
 * Base class for lock choices. Subclasses decide how to open settings and verify identity, and
 * shared helpers handle the rest. checkOtherSecurity looks for an enabled option and asks, through
 * a TwoButtonDialog, to turn it off first. showVerifyDialog asks for confirmation before turning
 * an option off, and savePassword stores the lock type. The dialogs and the option found are kept
 * in fields that OtherSecurityCallback and VerifyCallback read. One constructor sets only the
 * receiver, leaving name and context null and both flags false; the other sets those values but no
 * receiver, so cancel then does nothing.
 */
package unnamed;

import android.content.Context;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.fingerprintutils.ETASFingerprint;
import com.meltera.fnk.receiver.MyPushMessageReceiver;

import java.util.List;

public abstract class SecurityOption {
    /**
     * Set by checkOtherSecurity to the enabled option it found. OtherSecurityCallback asks this
     * option to verify the user.
     */
    SecurityOption otherSecurity = null;
    MyPushMessageReceiver receiver;
    private String name;
    private Context context;
    private boolean enabled;
    private boolean required;
    TwoButtonDialog otherSecurityDialog;
    TwoButtonDialog verifyDialog;

    public SecurityOption(MyPushMessageReceiver receiver){
        this.receiver = receiver;
    }

    public SecurityOption(String name, boolean enabled, boolean required, Context context) {
        this.name          = name;
        this.enabled       = enabled;
        this.required      = required;
        this.context       = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isRequired() {
        return required;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }


        /**
         * Stores the given value as the lock type for the current user's id. Callers in this
         * package pass "0".
         */
        void savePassword(String secretkey) {
            UserLoginAndLockManager um = new UserLoginAndLockManager(getContext());
            um.updateLockType(IDPUser.getIDPUser(MelteRaApplication.getInstance()).userId, secretkey);
        }


        /**
         * Kept in verifyDialog so VerifyCallback can dismiss it when the user confirms.
         */
        void showVerifyDialog(String title, AuthResult callback, ETASFingerprint fingerprint, boolean useFingerprint) {
            verifyDialog = new TwoButtonDialog(getContext(), null, title, MelteRaApplication.getInstance().getString(R.string.cancel)
                    , MelteRaApplication.getInstance().getString(R.string.confirm),
                    new VerifyCallback(SecurityOption.this,
                            useFingerprint, fingerprint, callback));
        }


    // Only one security option may be on at a time: ask to turn off an enabled one first
    void checkOtherSecurity(String name, List<SecurityOption> securityOptions) {
        boolean flag = false;
        // This starting text is never shown: the dialog is only built after a match has replaced
        // it.
        String msg = "checkOtherSecurityIsOpen";

        // Only the first enabled option in list order is taken; the loop stops there.
        for (SecurityOption securityOption : securityOptions) {
            if (securityOption.isEnabled()) {
                msg = String.format(MelteRaApplication.getInstance().getString(R.string.close_other_security_first), name, securityOption.getName());
                otherSecurity = securityOption;
                flag = true;
                break;
            }
        }
        if (flag) {
            otherSecurityDialog = new TwoButtonDialog(getContext(), null, msg, MelteRaApplication.getInstance().getString(R.string.cancel),
                    MelteRaApplication.getInstance().getString(R.string.go_to_close), new OtherSecurityCallback(this));
        } else {
            // With no enabled option in the list, settings open straight away.
            openSettings();
        }
    }

    public abstract void openSettings();
    public abstract void openAfterVerify(AuthResult callback);
    public abstract void checkAndOpen(String name, List<SecurityOption> otherSecurity);
    public abstract void verifyIdentity(AuthResult callback);



    /**
     * Default cancel calls onCancel. Every subclass here except NoneSecurityOption overrides it to
     * call onVerifyCancel.
     */
    public  void cancel(){
        if (receiver!=null)
            receiver.onCancel();
    }
}
