/*
 * Shows one of three information panels, chosen by an int extra, under a top bar with a fixed
 * title and no left icon. The close button finishes the screen.
 */
package com.meltera.fnk.activity.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.view.MyNormalActionBar;

public class AboutOtpActivity extends BaseActivity {
    private int fragmentType;

    @Bind(R.id.guide_top_bar)
    MyNormalActionBar mTopBar;

    private LinearLayout linearLayout;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_otp);
        // Binding must come after setContentView, because it looks up mTopBar and the close button
        // in that layout.
        ButterKnife.bind(this);
        // When the extra is missing, the default of 0 shows the ll_default panel.
        fragmentType = getIntent().getIntExtra("fragment_idp_auth", 0);

        linearLayout = (LinearLayout) findViewById(R.id.ll_default);
        firstLayout = (RelativeLayout) findViewById(R.id.rl_first);
        secondLayout = (RelativeLayout) findViewById(R.id.rl_second);

        // Each case makes exactly one panel visible. Any other value changes nothing, so the
        // layout's own visibility settings apply.
        switch (fragmentType) {
            case 0:
                linearLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
                firstLayout.setVisibility(View.GONE);
                break;
            case 1:
                linearLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.GONE);
                firstLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                linearLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.GONE);
                break;

        }

        mTopBar.setLeftIconVisible(false);
        String mTitleText = getResources().getString(R.string.about_otp);
        mTopBar.setTitleText(mTitleText);
    }

    @OnClick(R.id.btn_close)
    public void close() {
        finish();
    }
}
