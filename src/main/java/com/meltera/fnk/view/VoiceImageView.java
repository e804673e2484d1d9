package com.meltera.fnk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The microphone of the voice print screen: while the user speaks, a ring around the image grows with the
 * volume the recogniser reports (0..30).
 */
public class VoiceImageView extends ImageView {
    private static final int MAX_VOLUME = 30;

    private int volume;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceImageView(Context context) {
        this(context, null);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(Color.argb(0x66, 0x1e, 0x88, 0xe5));
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void updateVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    public void setVolume(int volume) {
        updateVolume(volume);
    }

    public void resetVolume() {
        updateVolume(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (volume == 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float width = radius * 0.25f * volume / MAX_VOLUME;
        ringPaint.setStrokeWidth(width);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - width / 2f, ringPaint);
    }
}
