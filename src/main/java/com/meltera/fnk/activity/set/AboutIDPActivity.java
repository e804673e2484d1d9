/*
 * Shows the about-product screen. onCreate inflates the layout, binds its views and loads the
 * stored company info into scanData. It then sets up the top bar with a title and a back icon, and
 * the activity closes when the bar's click handler sees the back or cancel id.
 */
package com.meltera.fnk.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.ScanKeyStore;

/**
 * @description 关于产品
 */
public class AboutIDPActivity extends BaseActivity {

    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.img_company_logo)
    ImageView imgCompanyLogo;

    private ScanData scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_idp);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        scanData = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext());
        //初始化动作条
        mTopBar = (MyNormalActionBar) findViewById(R.id.top_bar);
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitleText(getResources().getString(R.string.about_product));
        mTopBar.setLeftDrawable(R.drawable.left_return_bg);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back and search-cancel ids finish the activity; any other id falls
                // through to default and does nothing.
                switch (v.getId()) {
                    case R.id.back:
                    case R.id.main_nav_search_cancel: {
                        AboutIDPActivity.this.finish();
                        break;
                    }

                    default:
                        break;
                }
            }
        });
    }
}
