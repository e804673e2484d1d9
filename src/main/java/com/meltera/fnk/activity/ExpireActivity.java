/*
 * Shows an enterprise's expiry notice and forces a logout when the user leaves. onCreate binds the
 * views first, then reads a CompanyBaseInfoBean from the "action_ex_bean" extra, then fills the
 * texts. The company id comes from stored scan data; name, admin email and expiry date come from
 * the bean. Both the back key and the handled clicks run logout. logout clears the session and
 * push state, then opens the bind screen or the login screen depending on the stored first-scan
 * flag.
 */
package com.meltera.fnk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.fragments.LoginFragmentTwo;
import com.meltera.fnk.net.response.CompanyBaseInfoBean;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.AppPreferences;
import unnamed.LoginPrefs;
import unnamed.SessionCleaner;
import unnamed.ToastUtils;

/**
 * 过期提醒页面
 */
public class ExpireActivity extends BaseNoDrawerActivity implements View.OnClickListener {

    @Bind(R.id.my_top_barExpire)
    MyNormalActionBar myTopBar;
    @Bind(R.id.company_id)
    TextView companyId;
    @Bind(R.id.company_name)
    TextView companyName;
    @Bind(R.id.company_admin)
    TextView companyAdmin;
    @Bind(R.id.expire_date)
    TextView expireDate;
    /**
     * Loaded from the intent before initTopBar, because bindCompanyInfo reads it.
     */
    private CompanyBaseInfoBean companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire);
        // Must run before loadCompanyInfo and initTopBar, because bindCompanyInfo writes into the
        // bound TextViews.
        ButterKnife.bind(this);
        loadCompanyInfo();
        initTopBar();
    }

    private void loadCompanyInfo() {
        companyInfo = (CompanyBaseInfoBean) getIntent().getSerializableExtra("action_ex_bean");
    }

    private void initTopBar() {
        myTopBar = (MyNormalActionBar) findViewById(R.id.my_top_barExpire);
        myTopBar.setLeftImage(R.mipmap.back);
        myTopBar.setTitle("");
        myTopBar.setOnClickListener(this);
        bindCompanyInfo();
    }

    private void bindCompanyInfo() {
        // The company id comes from the scan data saved by BindDeviceActivity, not from the intent
        // bean.
        ScanData scanData = AppPreferences.getScanCompanyInfo(MelteRaApplication.getContext());
        companyId.setText(scanData.enterpriseId);
        companyName.setText(companyInfo.getEnterpriseName());
        companyAdmin.setText((companyInfo.getEmail()));
        expireDate.setText(companyInfo.getExpiredDate());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The left and logout ids share one branch and both log out.
            case R.id.left:
            case R.id.logout:
                logout();
                break;
        }
    }

    void logout() {
        SessionCleaner.logout(MelteRaApplication.getContext());
        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getContext());
        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getContext());
        // The local "init_drawer" broadcast tells any registered listener in the app to rebuild
        // its drawer after logout.
        LocalBroadcastManager.getInstance(MelteRaApplication.getContext()).sendBroadcast(new Intent("init_drawer"));
        ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.logout_success);
        JPushInterface.stopPush(MelteRaApplication.getContext());

        // When the first-scan flag is false, the user goes back to BindDeviceActivity. When it is
        // true, they go to login with the login flag off and the logout flag on.
        if (!AppPreferences.isFirstScan(MelteRaApplication.getContext(), false)) {
            BindDeviceActivity.launch(this);
        } else {
            AccountActivity.openLoginAt(this, null);
            LoginPrefs.setLogin(MelteRaApplication.getContext(), false);
            LoginPrefs.setLogout(MelteRaApplication.getContext(), true);
        }
        finish();
        // The static demo flag is reset even if the session was not a demo login.
        LoginFragmentTwo.isDemoLogin = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run. logout
        // finishes the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
