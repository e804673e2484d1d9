/*
 * Puts a toolbar with a back area and a title around a screen's content. initToolbar moves the
 * current first child of the window content into the toolbar layout's container and puts that
 * layout in its place, so it must run after content is set, as RevealBackgroundActivity does.
 * Until it runs, setToolbarTitle does nothing.
 */
package com.meltera.fnk.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltera.fnk.R;

public class ToolbarActivity extends BaseNoDrawerActivity {
    LinearLayout backContainer;
    FrameLayout contentContainer;
    TextView titleView;

    protected void initToolbar() {
        View view = View.inflate(this, R.layout.activity_toolbar, null);
        backContainer = (LinearLayout) view.findViewById(R.id.backContainer);
        titleView = (TextView) view.findViewById(R.id.title);
        contentContainer = (FrameLayout) view.findViewById(R.id.contentContainer);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // getChildAt(0) needs content already set, and the moved view must leave its parent before
        // it joins contentContainer.
        View content = container.getChildAt(0);
        container.removeView(content);
        contentContainer.addView(content);
        container.addView(view);

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the newest fragment back-stack entry first and finishes the activity
                // only when none remain; with two entries, two presses pop them and a third closes
                // the screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    finish();
                }
            }
        });
    }

    protected void setToolbarTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

}
