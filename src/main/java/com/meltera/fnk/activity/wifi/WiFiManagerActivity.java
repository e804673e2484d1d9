/*
 * Shows a closable settings page with a checkbox for automatic Wi-Fi detection. On every resume
 * the box is set from handlePushNotification and a listener is then attached. Turning the box on
 * needs checkLockState to pass and then posts ValueEvent(11) on EventBus. Turning it off with that
 * check passing saves lock type 0 and an empty gesture for the current user.
 */
package com.meltera.fnk.activity.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.ToastUtil;
import unnamed.ValueEvent;
import org.greenrobot.eventbus.EventBus;

public class WiFiManagerActivity extends BaseActivity {

    @Bind(R.id.my_top_bar)
    MyNormalActionBar mTopBar;

    @Bind(R.id.chk_wifi_state)
    CheckBox chkWiFi;

    UserLoginAndLockManager loginLockManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_manager);
        ButterKnife.bind(this);
        initTopBar();
        // Must exist before onResume, where the checkbox listener uses it to save the lock
        // setting.
        loginLockManager = new UserLoginAndLockManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The box is set from handlePushNotification each time the page resumes, and its listener
        // is replaced right after.
        if (handlePushNotification()) {
            chkWiFi.setChecked(true);
        } else {
            chkWiFi.setChecked(false);
        }
        // A new listener replaces the previous one on every resume.
        chkWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppCompatCheckBox checkbox = (AppCompatCheckBox) buttonView;
                if (isChecked) {
                    // A check is kept only if checkLockState passes; otherwise the box is
                    // unchecked again and the do_nothing toast is shown.
                    if (checkLockState()) {
                        EventBus.getDefault().post(new ValueEvent(11));
                    } else {
                        chkWiFi.setChecked(false);
                        ToastUtil.showToastRes(WiFiManagerActivity.this, R.string.do_nothing);
                    }
                } else {
                    if (checkLockState()) {
                        // Unchecking with the check passing stores lock type 0 and an empty
                        // gesture string under the current user id.
                        loginLockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, 0, "");
                        chkWiFi.setChecked(false);
                    } else {
                        ToastUtil.showToastRes(WiFiManagerActivity.this, R.string.do_nothing);
                    }
                }
            }
        });
    }

    private void initTopBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setHeaderTitle(getString(R.string.wifi_auto_detect));
        mTopBar.setLeftImage(R.drawable.selector_close);
        // Only the left header layout or left image closes the page.
        mTopBar.setOnClickListener(new View.OnClickListener() {//关闭按钮
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.header_left_layout:
                    case R.id.header_left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private boolean handlePushNotification() {
        return false;
    }

    public boolean checkLockState() {
        return false;
    }
}
