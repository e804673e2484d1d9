package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Remote logout (1000) and password changed (1001, 1107) pushes, for this user on this phone only. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogoutActionTest extends AppTest {
    private Activity front;

    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        front = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void remoteLogoutAsksThenSignsOut() throws Exception {
        PushDelivery.deliver(server.accountPush(1000, "alice", DeviceInfo.getDeviceId()));
        assertEquals(front.getString(R.string.login_logout), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !IDPUser.isLogin(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void remoteLogoutOfAnotherPhoneIsIgnored() throws Exception {
        PushDelivery.deliver(server.accountPush(1000, "alice", "other-phone"));
        assertNull(dialogMessage());
        assertTrue(IDPUser.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void passwordChangedTellsThenSignsOut() throws Exception {
        PushDelivery.deliver(server.accountPush(1001, "alice", DeviceInfo.getDeviceId()));
        assertEquals(front.getString(R.string.password_alter_notice), dialogMessage());

        PushDelivery.deliver(server.accountPush(1107, "alice", DeviceInfo.getDeviceId()));
        assertEquals(front.getString(R.string.login_password_alter_push), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(IDPUser.isLogin(RuntimeEnvironment.getApplication()));
    }
}
