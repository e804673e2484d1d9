package com.meltera.fnk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltera.fnk.R;

/**
 * The screens' title bar: a back area on the left (R.id.back_btn holding the image R.id.left_image), the title
 * (R.id.tv_action_bar_title) and an optional text or image on the right. A View.OnClickListener gets the clicks
 * of the back area, its image, the title and the right side (screens tell them apart by id); a
 * {@link MyNormalActionBar.OnClickListener} gets them by meaning.
 */
public class MyNormalActionBar extends RelativeLayout {

    public interface OnClickListener {
        void onBackClicked();

        void onLeftImgClick();

        void onRightImgClick();
    }

    private LinearLayout backArea;
    private ImageView leftImage;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightImage;

    public MyNormalActionBar(Context context) {
        this(context, null);
    }

    public MyNormalActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNormalActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(12);

        backArea = new LinearLayout(context);
        backArea.setId(R.id.back_btn);
        backArea.setGravity(Gravity.CENTER_VERTICAL);
        backArea.setPadding(padding, 0, padding, 0);
        leftImage = new ImageView(context);
        leftImage.setId(R.id.left_image);
        leftImage.setImageResource(R.drawable.back);
        backArea.addView(leftImage, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView backText = new TextView(context);
        backText.setText(R.string.back);
        backText.setPadding(dp(4), 0, 0, 0);
        backArea.addView(backText);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backArea, backParams);

        titleText = new TextView(context);
        titleText.setId(R.id.tv_action_bar_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        FrameLayout rightArea = new FrameLayout(context);
        rightArea.setPadding(padding, 0, padding, 0);
        rightText = new TextView(context);
        rightText.setId(R.id.tv_action_bar_right);
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setVisibility(GONE);
        rightArea.addView(rightText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rightImage = new ImageView(context);
        rightImage.setId(R.id.iv_action_bar_right);
        rightImage.setVisibility(GONE);
        rightArea.addView(rightImage, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER_VERTICAL));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightArea, rightParams);
    }

    /** a bar laid out as wrap_content is 48dp high; its back area and right side fill that height */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        backArea.setOnClickListener(listener);
        leftImage.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }

    public void setOnClickListener(final OnClickListener listener) {
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        };
        backArea.setOnClickListener(back);
        titleText.setOnClickListener(back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftImgClick();
                listener.onBackClicked();
            }
        });
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightImgClick();
            }
        };
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setHeaderTitle(String title) {
        setTitleText(title);
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    public void setLeftImage(int resId) {
        leftImage.setImageResource(resId);
        backArea.setVisibility(VISIBLE);
    }

    public void setLeftIcon(int resId) {
        setLeftImage(resId);
    }

    public void setLeftDrawable(int resId) {
        setLeftImage(resId);
    }

    public void setLeftImageResource(int resId) {
        setLeftImage(resId);
    }

    public void setBackIcon(int resId) {
        setLeftImage(resId);
    }

    public void setLeftIconVisible(boolean visible) {
        backArea.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBackVisible(boolean visible) {
        setLeftIconVisible(visible);
    }

    public void hideBackButton() {
        setLeftIconVisible(false);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }
}
