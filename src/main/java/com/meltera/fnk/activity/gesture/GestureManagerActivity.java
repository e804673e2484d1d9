/*
 * Screen that switches gesture unlock on or off for the signed-in user and opens GestureActivity
 * to create, change or clear the gesture. onCreate loads the user's UserState through the lock
 * manager. onResume and onRestart read it again, so the checkbox and the change row match the
 * stored lock type after returning from GestureActivity. A click either saves a new UserState with
 * lock type 1 when a gesture already exists, or opens GestureActivity with a boolean extra whose
 * key names the flow.
 */
package com.meltera.fnk.activity.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.LogUtil;

/**
 * 手势管理
 *
 */
public class GestureManagerActivity extends BaseActivity {

    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;

    @Bind(R.id.chkGesture)
    CheckBox chkGesture;

    @Bind(R.id.rlAlterGesture)
    RelativeLayout rlAlterGesture;

    /**
     * 当前的userState
     */
    UserState currentUserState = null;
    /**
     * Built only to switch on an existing gesture, and saved straight away.
     */
    UserState gestureUserState = null;

    /**
     * Created in checkLockState during onCreate, which Android runs before onResume and onRestart
     * use it.
     */
    UserLoginAndLockManager lockManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_manager);

        ButterKnife.bind(this);

        initTopBar();

        //得到当前的锁信息
        checkLockState();

        // The box has already toggled when this runs, so a checked box means the user is turning
        // gesture unlock on, and an unchecked one opens the clearing flow.
        chkGesture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.info("GestureManagerActivity", "chkGesture.isChecked()==" + chkGesture.isChecked());
                if (chkGesture.isChecked()) {
                    // 判断是否有手势密码
                    if (!TextUtils.isEmpty(currentUserState.getGesture())) {
                        // 有手势密码
                        LogUtil.info("GestureManagerActivity", "选中手势解锁");
                        rlAlterGesture.setVisibility(View.VISIBLE);
                        // 开启手势密码
                        gestureUserState = new UserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId, currentUserState.getLoginType(), 1, currentUserState.getGesture());
                        lockManager.saveUserState(gestureUserState);
                        // Reloads after saving, so a later row click sees lock type 1 and takes
                        // the change-gesture branch.
                        currentUserState = lockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
                    } else {
                        // 没有手势密码
                        LogUtil.info("GestureManagerActivity", "创建手势");
                        // The box stays checked for now. On return, onResume checks it only if the
                        // stored lock type is 1.
                        startGestureActivity("isFromLockType");
                    }
                } else {
                    // 关闭手势密码
                    startGestureActivity("isFromGestureManager");
                }
            }
        });

        rlAlterGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePushNotification();
            }
        });

    }

    private void checkLockState() {
        lockManager = new UserLoginAndLockManager(GestureManagerActivity.this);
        currentUserState = lockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
    }

    /**
     * Row click: with lock type 1 it opens the change flow; otherwise it repeats the checkbox's
     * enable path, saving lock type 1 if a gesture exists or opening creation if none does.
     */
    final void handlePushNotification() {
        if (currentUserState.getLockType() == 1){
            startGestureActivity("isFromGestureManagerUpdate");
            rlAlterGesture.setVisibility(View.VISIBLE);
            LogUtil.info("GestureManagerActivity", "修改手势");
        }else{
            // 判断是否有手势密码
            if (!TextUtils.isEmpty(currentUserState.getGesture())) {
                // 有手势密码
                LogUtil.info("GestureManagerActivity", "选中手势解锁");
                rlAlterGesture.setVisibility(View.VISIBLE);
                // 开启手势密码
                gestureUserState = new UserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId, currentUserState.getLoginType(), 1, currentUserState.getGesture());
                lockManager.saveUserState(gestureUserState);
                currentUserState = lockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
            } else {
                // 没有手势密码
                LogUtil.info("GestureManagerActivity", "创建手势");
                startGestureActivity("isFromLockType");
            }
        }
    }

    private void initTopBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitle(getString(R.string.gesture));
        mTopBar.setLeftIcon(R.mipmap.ic_back);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the left icon or its container closes the screen; clicks with any other id
                // are ignored.
                if (id == R.id.iv_left || id == R.id.ll_left_container) {
                    finish();
                }
            }
        });
    }

    /**
     * The flow name travels as the key of one boolean extra set to true, for example
     * "isFromGestureManagerUpdate" for changing the gesture.
     */
    private void startGestureActivity(String type) {
        Intent startIntent = new Intent(GestureManagerActivity.this, GestureActivity.class);
        startIntent.putExtra(type, true);
        startActivity(startIntent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume after onRestart as well, so on return the state is read twice.
        refreshGestureState();
    }

    /**
     * Reads the stored state again, since GestureActivity may have changed it. Lock type 1 shows
     * the row and checks the box; any other value hides the row and unchecks the box.
     */
    private void refreshGestureState() {
        currentUserState = lockManager.getUserState(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId);
        if (currentUserState.getLockType() == 1){
            rlAlterGesture.setVisibility(View.VISIBLE);
            chkGesture.setChecked(true);
        }else{
            rlAlterGesture.setVisibility(View.GONE);
            chkGesture.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, right after onCreate, so the first checkbox and row state
        // are set here.
        refreshGestureState();
    }

}
