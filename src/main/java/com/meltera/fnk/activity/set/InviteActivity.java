/*
 * Shows the invite screen as tabs over a view pager. onCreate binds the views, titles the top bar
 * and makes its back action hide the keyboard and finish. checkLockState then builds the pager
 * adapter and links it to the tab strip.
 */
package com.meltera.fnk.activity.set;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.adapter.InviteViewpagerAdapter;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.AppUtils;

public class InviteActivity extends BaseActivity {

    @Bind(R.id.tab_title)
    TabLayout tabTitle;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;

    private InviteViewpagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);
        mTopBar.setTitleText(getString(R.string.invite));
        mTopBar.setLeftDrawable(R.drawable.left_return_bg);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                    case R.id.main_nav_search_cancel: {
                        // 收起键盘
                        AppUtils.hideKeyboard(InviteActivity.this);
                        InviteActivity.this.finish();
                        break;
                    }

                    default:
                        break;
                }
            }
        });

        checkLockState();
    }

    /**
     * The adapter is set on the pager before the tabs are linked, because setupWithViewPager takes
     * its tabs from the pager's adapter.
     */
    private void checkLockState() {
        adapter = new InviteViewpagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The cast assumes the tab layout's first child is the LinearLayout that holds the tabs.
        // SHOW_DIVIDER_MIDDLE draws the divider only between tabs, not at the ends.
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_layout_divider_vertical));
        tabTitle.setupWithViewPager(viewPager);
        // Fixed mode shows all tabs at once across the bar instead of letting them scroll.
        tabTitle.setTabMode(TabLayout.MODE_FIXED);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 收起键盘
                AppUtils.hideKeyboard(InviteActivity.this);
            }
        });
    }

}
