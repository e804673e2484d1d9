/*
 * Plays a reveal animation before a screen's content appears. setContentView installs the layout,
 * moves it into a RevealBackgroundView wrapper with the content at alpha 0, and puts the toolbar
 * around that wrapper. It then starts the reveal on the first draw, from the point passed in the
 * intent. When the reveal view reports state 2, the content is made visible and faded in; any
 * other state hides it.
 */
package com.meltera.fnk.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.meltera.fnk.R;
import com.meltera.fnk.widget.RevealBackgroundView;

import unnamed.RevealStateListener;

public class RevealBackgroundActivity extends ToolbarActivity implements RevealStateListener {
    RevealBackgroundView revealView;
    RelativeLayout contentLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Order matters: the reveal wrapper must take the content before initToolbar wraps the
        // window content again, and scheduleReveal needs the revealView that checkLockState sets.
        checkLockState();

        initToolbar();

        scheduleReveal();
    }

    protected void checkLockState() {
        View view = View.inflate(this, R.layout.context_activity, null);
        revealView = (RevealBackgroundView) view.findViewById(R.id.vRevealBackground);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout just set; it must leave that
        // parent before addView, because a view can have only one parent.
        View content = container.getChildAt(0);
        container.removeView(content);
        contentLayout.addView(content);
        container.addView(view);
        // Alpha 0 keeps the content unseen even once it is visible, until handlePushNotification
        // fades it in.
        contentLayout.setAlpha(0);
    }

    private void scheduleReveal() {
        revealView.setOnStateChangeListener(this);
        // Null when the intent carries no start location; it is passed to startReveal as it is.
        final int[] revealLocation = getIntent().getIntArrayExtra("reveal_start_location");

        revealView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call, so the reveal starts once, on the first frame after
                // layout.
                revealView.getViewTreeObserver().removeOnPreDrawListener(this);
                revealView.startReveal(revealLocation);
                return true;
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        // 2: reveal finished
        if (2 == state) {
            contentLayout.setVisibility(View.VISIBLE);
            handlePushNotification();
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    protected void handlePushNotification() {
        // Fades the content from alpha 0 to 1 over 200 ms; an override that skips this leaves the
        // content at alpha 0.
        contentLayout.animate().alpha(1).setDuration(200).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentLayout.removeAllViews();
    }
}
