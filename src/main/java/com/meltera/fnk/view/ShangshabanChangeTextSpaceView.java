package com.meltera.fnk.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A TextView whose letters are spread apart (the welcome line of the bind screen). */
public class ShangshabanChangeTextSpaceView extends AppCompatTextView {

    private float spacing;

    public ShangshabanChangeTextSpaceView(Context context) {
        super(context);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Extra space between letters, in tenths of the text size (0 = normal). */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        setLetterSpacing(spacing / 10f);
    }

    public float getSpacing() {
        return spacing;
    }
}
