/*
 * Handler bound to an IDPAppFragment: it reloads the fragment's apps when message 104 arrives and
 * ignores every other code. The fragment is held strongly, while the activity is held weakly and
 * is not read in this class.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meltera.fnk.fragments.IDPAppFragment;

import java.lang.ref.WeakReference;

/** @description: The handler bound to a certain fragment */

public class FragmentHandler extends Handler {
    final IDPAppFragment fragment;
    WeakReference<Activity> activityRef;

    public FragmentHandler(IDPAppFragment fragment, Activity activity) {
        super();
        this.fragment = fragment;
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 104) {
            IDPAppFragment.reloadApps(fragment);
        }

    }
}
