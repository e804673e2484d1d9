package com.meltera.fnk.activity.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The drawer of the main screen (logged in through the login screen). */
@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest extends AppTest {
    @Test
    public void shareInTheDrawerHandsTheAppsShareTextToTheSystemChooser() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        main.drawerHeader.findViewById(R.id.ll_share).performClick();
        Intent chooser = AppTestSupport.waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) return next;
            }
            return null;
        });
        assertEquals(main.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
