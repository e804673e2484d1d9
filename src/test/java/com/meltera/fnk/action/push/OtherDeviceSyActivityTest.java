package com.meltera.fnk.action.push;

import com.meltera.fnk.AppTest;
import android.app.Activity;
import android.graphics.Rect;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.receiver.PushDelivery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The device sync pushes (1105 synced, 1106 other) open the notice screen with their own text. */
@RunWith(RobolectricTestRunner.class)
public class OtherDeviceSyActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        PushDelivery.loggedIn(server, "alice", "Alice#2024");
    }

    @Test
    public void syncPushesShowTheirNotice() throws Exception {
        Activity synced = PushDelivery.deliver(server.userPush(1105, "alice"));
        assertTrue(synced instanceof OtherDeviceSyActivity);
        assertTrue(synced.findViewById(R.id.iv_other_devicesy).getGlobalVisibleRect(new Rect()));
        String syncText = ((TextView) synced.findViewById(R.id.tv_other_device_contentsy)).getText().toString();
        assertEquals(synced.getString(R.string.text_other_devicesy), syncText);

        Activity other = PushDelivery.deliver(server.userPush(1106, "alice"));
        assertNotEquals(syncText, ((TextView) other.findViewById(R.id.tv_other_device_contentsy)).getText().toString());
        other.findViewById(R.id.bt_other_devicesy).performClick();
        assertTrue(other.isFinishing());
    }
}
