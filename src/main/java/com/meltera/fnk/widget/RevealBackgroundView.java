package com.meltera.fnk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import unnamed.RevealStateListener;

/**
 * Background that opens as a growing circle from a point (the login screen opened from the drawer).
 * States handed to the listener: 0 not started, 1 filling, 2 finished.
 */
public class RevealBackgroundView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private static final int FILL_TIME = 400;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    private int startX;
    private int startY;
    private int radius;
    private RevealStateListener listener;

    public RevealBackgroundView(Context context) {
        this(context, null);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnStateChangeListener(RevealStateListener listener) {
        this.listener = listener;
    }

    /** Starts the circle at the given screen point (or the middle when none is given). */
    public void startReveal(int[] location) {
        if (location != null && location.length >= 2) {
            startX = location[0];
            startY = location[1];
        } else {
            startX = getWidth() / 2;
            startY = getHeight() / 2;
        }
        changeState(STATE_FILL_STARTED);
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "radius", 0, getWidth() + getHeight()).setDuration(FILL_TIME);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, radius, fillPaint);
        }
    }

    private void changeState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        invalidate();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
