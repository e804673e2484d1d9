/*
 * Handles fingerprint login messages for a LoginFragmentTwo. On success it dismisses the dialog,
 * stores state type 2 for the bound user and starts login. On failure, error or help it logs the
 * event and shows a toast, and on 104 it starts login without verification. Codes 100 to 103 match
 * those posted by FingerprintAuthCallback, with arg1 carrying the platform code for 102 and 103.
 * Messages are handled only while the weakly held fragment is still reachable, but the work itself
 * goes through the strongly held one.
 */
package unnamed;

import com.meltera.fnk.R;
import android.os.Handler;
import android.os.Message;

import com.meltera.fnk.activity.finger.UnlockByFingerPrintActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.fragments.LoginFragmentTwo;

import java.lang.ref.WeakReference;

public class LoginFingerprintHandler extends Handler {
    final LoginFragmentTwo fragment;
    WeakReference<LoginFragmentTwo> fragmentRef;

    /**
     * The two arguments may be different objects; only fragment1 is held weakly and checked in
     * handleMessage.
     */
    public LoginFingerprintHandler(LoginFragmentTwo fragment, LoginFragmentTwo fragment1) {
        super();
        this.fragment = fragment;
        this.fragmentRef = new WeakReference<>(fragment1);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final LoginFragmentTwo theFragment = fragmentRef.get();
        if (theFragment != null) {
            switch (msg.what) {
                case 100:
                    AppLogger.info(LoginFragmentTwo.getLogTag(), "MSG_AUTH_SUCCESS");
                    UnlockByFingerPrintActivity.onFingerprintVerified();
                    // getDialog must return a non-null dialog here; it is dismissed before any
                    // state is written.
                    LoginFragmentTwo.getDialog(fragment).dismiss();
                    // On the first success the lock manager is created lazily from the fragment's
                    // activity.
                    if (LoginFragmentTwo.getLockManager(fragment) == null) {
                        LoginFragmentTwo.setLockManager(fragment, new UserLoginAndLockManager(fragment.getActivity()));
                    }
                    // The stored state is read first so that its login type and gesture can be
                    // copied into the new state.
                    LoginFragmentTwo.setUserState(fragment, LoginFragmentTwo.getLockManager(fragment).getUserState(IDPUser.getBindUsername(MelteRaApplication.getAppContext())));
                    //update state to type2
                    UserState userState = new UserState(IDPUser.getBindUsername(MelteRaApplication.getAppContext()),
                            LoginFragmentTwo.getUserState(fragment).getLoginType(), 2, LoginFragmentTwo.getUserState(fragment).getGesture());
                    // The username is fetched from the application context each time, so all three
                    // reads use the same bound user.
                    LoginFragmentTwo.getLockManager(fragment).saveUserState(userState);
                    //reflesh bean to get lastest type
                    LoginFragmentTwo.setUserState(fragment, LoginFragmentTwo.getLockManager(fragment).getUserState(IDPUser.getBindUsername(MelteRaApplication.getAppContext())));
                    // Login starts only after the new state has been saved and read back.
                    LoginFragmentTwo.runDemoLogin(fragment);
                    break;

                case 101:
                    AppLogger.info(LoginFragmentTwo.getLogTag(), "MSG_AUTH_FAILED");
                    // A non-matching finger only produces a toast; nothing else happens in this
                    // case.
                    ToastUtils.showToastRes(fragment.getActivity(), R.string.fingerprint_identification_not_match);
                    break;

                case 102:
                    AppLogger.info(LoginFragmentTwo.getLogTag(), "MSG_AUTH_ERROR");
                    // arg1 carries the platform error code; a code with no case in
                    // LoginPrefs.showErrorToast shows nothing.
                    LoginPrefs.showErrorToast(msg.arg1, fragment.getActivity());
                    break;
                case 103:
                    AppLogger.info(LoginFragmentTwo.getLogTag(), "MSG_AUTH_HELP");
                    LoginPrefs.showHelpToast(msg.arg1, fragment.getActivity());
                    break;
                case 104:
                    // Code 104 skips verification and every state change and goes straight to
                    // login.
                    LoginFragmentTwo.runDemoLogin(fragment);
                    break;
            }
        }
    }
}
