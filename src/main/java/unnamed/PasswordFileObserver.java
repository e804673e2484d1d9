package unnamed;

import android.os.FileObserver;

import com.meltera.fnk.gestureutils.LockPasswordUtils;

/** Watches the gesture pattern file (password.key) and keeps LockPasswordUtils' "a pattern exists" flag. */
public class PasswordFileObserver extends FileObserver {

    public PasswordFileObserver(String path, int mask) {
        super(path, mask);
    }

    @Override
    public void onEvent(int event, String path) {
        if ("password.key".equals(path)) {
            LockPasswordUtils.getPasswordKeyExists().set(LockPasswordUtils.getPasswordKeyFile().length() > 0);
        }
    }
}
