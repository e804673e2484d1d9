package com.meltera.fnk.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meltera.fnk.gesturelock.enums.LockMode;
import com.meltera.fnk.gestureutils.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockListener;

/**
 * The gesture lock: nine points in a 3x3 grid, a pattern is the points touched in one stroke, written as
 * their numbers 1..9 (the key the screens store). What a finished stroke does depends on the mode:
 * setting draws a new pattern twice, verifying compares with the old pattern and counts the tries left
 * (setErrorNumber), editing verifies the old pattern and then sets a new one, clearing verifies and removes.
 */
public class CustomLockView extends View {
    private static final int SIZE = 3;

    private LockMode mode = LockMode.SETTING_PASSWORD;
    private LockListener lockListener;
    private boolean showTrack = true;
    private boolean showErrorTrack = true;
    private boolean autoLink = true;
    private int errorNumber = 5;
    private int passwordMinLength = 4;
    private String saveLockKey;
    private String oldPassword;
    /** a new pattern drawn once, waiting for the second drawing */
    private String firstPassword;
    /** editing: the old pattern was drawn right */
    private boolean oldPasswordChecked;

    private final List<Integer> selected = new ArrayList<>();
    private boolean error;
    private boolean drawing;
    private float touchX;
    private float touchY;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomLockView(Context context) {
        this(context, null);
    }

    public CustomLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(8f);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    public void setMode(LockMode mode) {
        this.mode = mode;
        firstPassword = null;
        oldPasswordChecked = false;
        clearPattern();
    }

    public LockMode getMode() {
        return mode;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public void setShowErrorTrack(boolean showErrorTrack) {
        this.showErrorTrack = showErrorTrack;
    }

    /** tries left before the lock locks */
    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    /** a pattern set here is also saved as the device's pattern (LockPatternUtils) when a key is given */
    public void setSaveLockKey(String saveLockKey) {
        this.saveLockKey = saveLockKey;
    }

    /** whether a stroke across a point between two touched points takes that point in */
    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                touch(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touch(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    touch(touchX, touchY);
                    drawing = false;
                    finishPattern();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int point) {
        return (getWidth() - cellSize() * SIZE) / 2f + cellSize() * (point % SIZE + 0.5f);
    }

    private float centerY(int point) {
        return (getHeight() - cellSize() * SIZE) / 2f + cellSize() * (point / SIZE + 0.5f);
    }

    private void touch(float x, float y) {
        float radius = cellSize() * 0.35f;
        for (int point = 0; point < SIZE * SIZE; point++) {
            float dx = x - centerX(point);
            float dy = y - centerY(point);
            if (dx * dx + dy * dy <= radius * radius && !selected.contains(point)) {
                if (autoLink && !selected.isEmpty()) {
                    int last = selected.get(selected.size() - 1);
                    if ((last + point) % 2 == 0 && Math.abs(last / SIZE - point / SIZE) != 1
                            && Math.abs(last % SIZE - point % SIZE) != 1) {
                        int middle = (last + point) / 2;
                        if (!selected.contains(middle)) {
                            selected.add(middle);
                        }
                    }
                }
                selected.add(point);
                return;
            }
        }
    }

    private void finishPattern() {
        if (selected.isEmpty()) {
            return;
        }
        int[] keyMap = new int[selected.size()];
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < keyMap.length; i++) {
            keyMap[i] = selected.get(i) + 1;
            key.append(keyMap[i]);
        }
        if (lockListener == null) {
            return;
        }
        if (keyMap.length < passwordMinLength) {
            error = true;
            lockListener.onPatternTooShort();
            return;
        }
        switch (mode) {
            case SETTING_PASSWORD:
                setPattern(key.toString(), keyMap);
                break;
            case EDIT_PASSWORD:
                if (oldPasswordChecked) {
                    setPattern(key.toString(), keyMap);
                } else if (checkOldPassword(key.toString())) {
                    oldPasswordChecked = true;
                    clearPattern();
                }
                break;
            case VERIFY_PASSWORD:
            case CLEAR_PASSWORD:
                if (checkOldPassword(key.toString())) {
                    if (mode == LockMode.CLEAR_PASSWORD && saveLockKey != null) {
                        LockPatternUtils.getInstance(getContext()).clearLock();
                    }
                    lockListener.onPasswordSuccess(key.toString(), keyMap);
                }
                break;
        }
    }

    /** true when the pattern is the old one; else counts a wrong try and tells the tries left */
    private boolean checkOldPassword(String key) {
        if (errorNumber <= 0) {
            error = true;
            lockListener.onLocked();
            return false;
        }
        if (key.equals(oldPassword)) {
            return true;
        }
        error = true;
        errorNumber--;
        lockListener.onErrorNumberChanged(String.valueOf(errorNumber));
        if (errorNumber <= 0) {
            lockListener.onLocked();
        } else if (mode == LockMode.EDIT_PASSWORD) {
            lockListener.onRemainTimes(errorNumber);
        }
        return false;
    }

    private void setPattern(String key, int[] keyMap) {
        if (firstPassword == null) {
            firstPassword = key;
            lockListener.onFirstPatternDrawn(mode, key, keyMap);
        } else if (firstPassword.equals(key)) {
            firstPassword = null;
            if (saveLockKey != null) {
                LockPatternUtils.getInstance(getContext()).saveLockPattern(key);
            }
            lockListener.onPasswordSuccess(key, keyMap);
        } else {
            firstPassword = null;
            error = true;
            lockListener.onPatternMismatch();
        }
    }

    private void clearPattern() {
        selected.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = error && showErrorTrack ? Color.RED : Color.rgb(0x1e, 0x88, 0xe5);
        float radius = cellSize() * 0.12f;
        for (int point = 0; point < SIZE * SIZE; point++) {
            boolean on = selected.contains(point) && (showTrack || error && showErrorTrack);
            pointPaint.setColor(on ? color : Color.LTGRAY);
            canvas.drawCircle(centerX(point), centerY(point), radius, pointPaint);
        }
        if (!showTrack && !(error && showErrorTrack) || selected.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (drawing) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
