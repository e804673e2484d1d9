/*
 * Shows the About settings screen. onCreate inflates the layout, lets ButterKnife fill the
 * annotated fields, and sets the top bar's title, icon and close handling. Taps on the five rows
 * all reach oncClick, which starts one of four detail screens or opens a rating dialog. The last
 * dialog opened is kept in a field so onDestroy can dismiss it.
 */
package com.meltera.fnk.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.dialog.implement.GradeDialog;
import com.meltera.fnk.view.MyNormalActionBar;

public class SettingAboutActivity extends BaseActivity {
    @Bind(R.id.myTopBar)
    MyNormalActionBar myTopBar;
    @Bind(R.id.tvSettingConnect)
    TextView tvSettingConnect;
    @Bind(R.id.tvSettingProductInfo)
    TextView tvSettingProductInfo;
    @Bind(R.id.tvSettingVersion)
    TextView tvSettingVersion;
    @Bind(R.id.tvSettingAdvices)
    TextView tvSettingAdvices;
    @Bind(R.id.tvSettingStar)
    TextView tvSettingStar;

    private GradeDialog gradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        // This must follow setContentView, because binding looks the ids up in the inflated
        // layout. The top-bar calls below use the bound field and would hit a null reference if
        // moved above it.
        ButterKnife.bind(this);
        myTopBar.setTitleText(getString(R.string.menu_about));
        myTopBar.setLeftIcon(R.mipmap.jpush_close_btn);
        // Tapping the left area of the action bar closes this screen.
        myTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cases just finish; any other id matches no case and does nothing.
                switch (v.getId()) {
                    case R.id.leftActionBarLayout:
                        finish();
                        break;
                    case R.id.view_action_bar_left_icon:
                        finish();
                        break;

                }
            }


        });

    }


    @OnClick({R.id.tvSettingConnect, R.id.tvSettingProductInfo, R.id.tvSettingVersion, R.id.tvSettingAdvices, R.id.tvSettingStar})
    public void oncClick(View v) {
        // A new Intent is made on every tap, but only the four navigation rows give it a target
        // and start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvSettingConnect:
                intent.setClass(SettingAboutActivity.this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSettingProductInfo:
                intent.setClass(SettingAboutActivity.this, AboutIDPActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSettingVersion:
                intent.setClass(SettingAboutActivity.this, VersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSettingAdvices:
                intent.setClass(SettingAboutActivity.this, AdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSettingStar:
                // Each tap builds a fresh dialog and overwrites the field, so only the most recent
                // dialog is dismissed in onDestroy.
                gradeDialog = new GradeDialog(this);
                gradeDialog.show();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if the rating row was never tapped. Dismissing here keeps a showing
        // dialog from outliving the activity's window.
        if (gradeDialog != null) {
            gradeDialog.dismiss();
            gradeDialog = null;
        }
    }
}
