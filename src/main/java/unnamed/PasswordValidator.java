/*
 * Static checks on credentials and new passwords. Each one stops at the first rule that fails, and
 * either shows a toast or returns a message text resolved from a resource id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

public class PasswordValidator {

    private static final String[] COMMON_PASSWORDS = {"123456", "password", "12345", "12345678",
            "qwerty", "123456789", "1234", "baseball", "dragon", "football"};

    /**
     * The username is checked first, so when both fields are empty only the username message
     * appears.
     */
    public static boolean validateCredentials(Context context, String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToastRes(context, 2131689519);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(context, 2131689993);
            return false;
        }
        return true;
    }

    /**
     * Returns null for an empty or acceptable password, otherwise a message. The length must be 8
     * to 25: "abc12345" (8) passes and "abc1234" (7) fails. The common-password check is an exact,
     * case-sensitive match, so "Password" passes it.
     */
    public static String checkStrength(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        if (password.length() > 25 || password.length() < 8) {
            return context.getString(2131689891);
        }
        if (Arrays.asList(COMMON_PASSWORDS).contains(password)) {
            return context.getString(2131689897);
        }
        return null;
    }

    public static boolean checkLength(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(context, 2131689890);
            return false;
        }
        // Accepts 6 to 30 characters, a wider range than checkStrength's 8 to 25, so "abc123"
        // passes here but fails there.
        if (password.length() > 30 || password.length() < 6) {
            ToastUtils.showToastRes(context, 2131689891);
            return false;
        }
        return true;
    }

    public static boolean checkNotCommon(Context context, String password) {
        // Exact match only. A null password is not in the list, so it passes this check.
        if (Arrays.asList(COMMON_PASSWORDS).contains(password)) {
            ToastUtils.showToastRes(context, 2131689897);
            return false;
        }
        return true;
    }
}
