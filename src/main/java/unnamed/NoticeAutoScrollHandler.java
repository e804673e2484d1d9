/*
 * Advances the notice ViewPager by one page every 3000 ms and wraps back to the first page after
 * the last. It does this by posting a new delayed message to the fragment's handler each time a
 * message arrives. The loop continues only while the fragment has guide points, so it stops once
 * there are none.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.meltera.fnk.fragments.IDPCompanyFragmentTwo;

/** @description: The special handler to command scrolling of notice pager */

public class NoticeAutoScrollHandler extends Handler {
    final IDPCompanyFragmentTwo fragment;

    public NoticeAutoScrollHandler(IDPCompanyFragmentTwo fragment) {
        super();
        this.fragment = fragment;
    }


    @Override
    public void handleMessage(Message msg) {
        if (fragment.llGuidePoints.getChildCount() > 0) {
            // The next tick is scheduled before the page changes.
            IDPCompanyFragmentTwo.getHandler(fragment).sendMessageDelayed(Message.obtain(), 3000);
            int cur = fragment.vpNotice.getCurrentItem() + 1;
            // For example, with 4 points and item 3 showing, cur becomes 4 % 4 = 0. A point count
            // of zero would make this division fail.
            cur %= IDPCompanyFragmentTwo.getPointCount(fragment);
            fragment.vpNotice.setCurrentItem(cur);
            super.handleMessage(msg);
        }
    }
}
