package com.meltera.fnk.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.meltera.fnk.AppTest;
import com.meltera.fnk.AppTestSupport;
import com.meltera.fnk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The notice list, opened from the main screen's toolbar logo after logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest extends AppTest {
    @Test
    public void noticesListedAndClearedAllOnceConfirmed() throws Exception {
        IDPMainActivity main = AppTestSupport.logInAndOpenMain(server);
        main.findViewById(R.id.logo).performClick();
        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class,
                AppTestSupport.nextStarted(main, NoticeListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(screen).containsAll(Arrays.asList("Welcome", "Maintenance")));
        screen.findViewById(R.id.tv_action_bar_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.clear_notice_confirm), ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.cancel_button).performClick();
        screen.onRefresh();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(screen).contains("Welcome"));
        screen.findViewById(R.id.tv_action_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_button).performClick();
        AppTestSupport.waitFor(() -> screen.tvNoNotice.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.clear_notice_success), ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.visibleTexts(screen).contains("Welcome"));
        // the list stays empty when opened again
        NoticeListActivity again = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        AppTestSupport.waitFor(() -> again.tvNoNotice.getVisibility() == View.VISIBLE);
        assertEquals(0, again.notices.size());
    }
}
