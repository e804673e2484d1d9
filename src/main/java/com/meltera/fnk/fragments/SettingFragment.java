/*
 * Drives a settings screen: it shows the user's name, company and an admin badge, routes taps on
 * its rows, and runs logout. ButterKnife fills the @Bind fields when the view is created, sends
 * row taps to onClick, and clears the fields in onDestroyView. Logout first shows a confirm
 * dialog, then requestLogout posts a Volley request. Success and most failures clear the stored
 * session and move the user to login or device binding. An HTTP 401 refreshes the token and
 * retries, up to the limit kept in elogoutRetryCounts.
 */
package com.meltera.fnk.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.BindDeviceActivity;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.activity.set.InviteActivity;
import com.meltera.fnk.activity.set.SecurityCenterActivity;
import com.meltera.fnk.activity.set.SettingAboutActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.LoginResponse;

import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import unnamed.ConfirmCallback;
import unnamed.DeviceInfo;
import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.RequestQueueProvider;
import unnamed.SnackbarHelper;
import unnamed.LogUtil;
import unnamed.RefreshCallback;
import unnamed.TokenRefresher;
import unnamed.AppConfig;
import unnamed.ScanKeyStore;
import unnamed.KoalVpnUtils;
import unnamed.FingerprintUtil;
import unnamed.ToastUtil;
import unnamed.AppUtils;
import unnamed.TwoButtonDialog;

public class SettingFragment extends BaseLoadingFragment {


    private Dialog dialog;
    /**
     * Static reference to the most recently created fragment; each newInstance call replaces it.
     */
    public static SettingFragment instance;
    public static SettingFragment newInstance() {
        instance = new SettingFragment();
        return instance;
    }
    /**
     * Inflates without attaching to container, binds the fields, then fills them. updateUserInfo
     * writes into bound views, so binding must come first.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        ButterKnife.bind(this, rootView);

        updateUserInfo();
        return rootView;
    }

    @Override
    public String getTagName() {
        return SettingFragment.class.getSimpleName();
    }

    /**
     * The admin badge is shown only when getAdminKey returns true and is gone otherwise. Name and
     * company are filled only for a logged-in user; otherwise they keep whatever the layout holds.
     */
    private void updateUserInfo() {
        LogUtil.info("TAG", "admin->" + LoginResponse.getAdminKey(getActivity()));
        if (LoginResponse.getAdminKey(getActivity()) == true) {
            imgAdmin.setVisibility(View.VISIBLE);
        } else {
            imgAdmin.setVisibility(View.GONE);
        }
        if (IDPUser.isLogin(getActivity().getApplicationContext())) {
            tvSetUsername.setText(IDPUser.getIDPUser(MelteRaApplication.getInstance()).username);
            String id = IDPUser.getIDPUser(MelteRaApplication.getInstance()).userId;
            // Putting the constant on the left keeps a null userId from throwing. That one id
            // shows the demo_company string instead of the scanned enterprise name.
            if ("683777773951403015".equals(id)) {
                tvSetCompanyName.setText(R.string.demo_company);
            } else {
                tvSetCompanyName.setText(ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getInstance()).enterpriseFullName);
            }
        }

    }

    /**
     * Runs on every resume, so a change to the is_geer_vpn flag shows up on return to this screen.
     * The row is only ever hidden here, never made visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AppConfig.getBoolean(MelteRaApplication.getInstance(), "is_geer_vpn")){
            tvSettingvpn.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing on stop keeps the dialog from staying attached to a window the user has left.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
   /**
    * Any dialog still showing here is dismissed at the start of each logout request.
    */
   private AlertDialog alertDialog;
    @OnClick({R.id.tv_setting_security_center,R.id.tv_setting_invite, R.id.tv_settingAboutsetting, R.id.setting_tv_logout, R.id.tv_settingvpn})
    public void onClick(View view) {
        Intent intent = new Intent();


        switch (view.getId()) {
            case R.id.tv_setting_security_center:
                intent.setClass(getActivity(), SecurityCenterActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_setting_invite:
                intent.setClass(getActivity(), InviteActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_settingvpn:
                KoalVpnUtils.initVpnForUser();
                break;


            case R.id.tv_settingAboutsetting:
                intent.setClass(getActivity(), SettingAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_tv_logout:

                boolean islogin = IDPUser.isLogin(MelteRaApplication.getInstance());
                if (islogin) {
                    showLogoutDialog();
                } else {
                    SnackbarHelper.showMessage(getActivity().getWindow().getDecorView(), R.string.not_login);
                }
                break;
            default:
        }
    }
    /**
     * Holds the current confirmation dialog so a second logout tap while it is showing is ignored.
     */
    TwoButtonDialog loadingDialog;
    protected void showLogoutDialog() {
        // A finishing activity gets no new dialog.
        if(getActivity().isFinishing()) {
            return;
        }
        if(loadingDialog != null &&
                loadingDialog.isDialogShowing()) {
            return;
        }
        loadingDialog =  new TwoButtonDialog(getActivity(), null, getString(R.string.logout_sure),
                getString(R.string.cancel), getString(R.string.confirm), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Resetting here gives each confirmed logout a fresh retry budget. The retries
                // that requestLogout makes after a 401 skip this line, so their count carries
                // over.
                elogoutRetryCounts[0] = 0;
                requestLogout();

            }

            @Override
            public void onCancel() {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }
    /**
     * Static, so shared by all instances; only element 0 is read or written here. Trace: first 401
     * makes it 1, refresh, 1 < 2 so retry. A second 401 makes it 2, and 2 < 2 fails, so the user
     * is logged out locally. That is at most two requests per confirmation.
     */
    static final int[] elogoutRetryCounts = {0, 0};
    /**
     * Closes any open dialogs, then queues a logout call built from the current device's info. The
     * request is tagged with getTagName so that Volley's cancelAll can find it by that tag.
     */
    final void requestLogout(){
        hideAll();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(MelteRaApplication.getInstance());
        ApiRequest apiRequest = new ApiRequest<>(ApiUrls.LOGOUT_URL,
                BaseResponse.class, ApiUrls.logoutUrl(), ApiUrls.logoutParams(DeviceInfo.current()),
                //返回的结果通知
                new Response.Listener() {
                    @Override
                    public void onResponse(Object obj) {

                        // Clears the local session, token and drawer state, confirms with a toast,
                        // then stops push messages before leaving the screen.
                        hideAll();
                        AppUtils.logout(MelteRaApplication.getInstance());
                        LogUtil.info(getTagName(),getTagName()+"....退出成功");
                        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
                        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
                        LocalBroadcastManager.getInstance(MelteRaApplication.getInstance()).sendBroadcast(new Intent("init_drawer"));
                        ToastUtil.showToastRes(MelteRaApplication.getInstance(), R.string.logout_success);

                        //停止推送消息
                        JPushInterface.stopPush(MelteRaApplication.getInstance());
                        // Picks the next screen: login, with the fingerprint flags set to logged
                        // out, or device binding. In both cases the host activity finishes
                        // afterwards and the demo-login flag is cleared.
                        if (ScanKeyStore.isFirstScan(MelteRaApplication.getInstance(), false)) {
                            AccountActivity.openLoginAt(getActivity(),null);
                            FingerprintUtil.setLogin(MelteRaApplication.getInstance(), false);
                            FingerprintUtil.setLogout(MelteRaApplication.getInstance(), true);
                        } else {
                            BindDeviceActivity.launch(getActivity());
                        }
                        getActivity().finish();
                        LoginFragmentTwo.isDemoLogin = false;
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only an HTTP 401 leads to a token refresh. An error with no
                        // networkResponse, as Volley gives for timeouts or no connection, takes
                        // the else branch instead.
                        hideAll();
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // refresh token
                            elogoutRetryCounts[0]++;
                            TokenRefresher.getInstance().refresh(MelteRaApplication.getInstance(), new RefreshCallback() {
                                @Override
                                public void onResult() {
                                    // onResult carries no success flag, so whether to retry
                                    // depends only on the counter.
                                    if (elogoutRetryCounts[0] < 2) {
                                        requestLogout();
                                    } else {
                                        // Retry budget is spent: the same local logout as on
                                        // success, without the success toast.
                                        AppUtils.logout(MelteRaApplication.getInstance());
                                        AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
                                        LocalBroadcastManager.getInstance(MelteRaApplication.getInstance()).sendBroadcast(new Intent("init_drawer"));
                                        LogUtil.info(getTagName(),getTagName()+"....退出失败");
                                        //停止推送消息
                                        JPushInterface.stopPush(MelteRaApplication.getInstance());
                                        if (ScanKeyStore.isFirstScan(MelteRaApplication.getInstance(), false)) {
                                            AccountActivity.openLoginAt(getActivity(),null);
                                            FingerprintUtil.setLogin(MelteRaApplication.getInstance(), false);
                                            FingerprintUtil.setLogout(MelteRaApplication.getInstance(), true);
                                        } else {
                                            BindDeviceActivity.launch(getActivity());
                                        }
                                        getActivity().finish();
                                        LoginFragmentTwo.isDemoLogin = false;
                                    }
                                }
                            });
                        } else {
                            // A failure other than 401 still clears the local session and leaves
                            // the screen. The server's answer does not keep the user signed in.
                            AppUtils.logout(MelteRaApplication.getInstance());
                            AccessTokenDto.deleteAccessTokenDtoInfo(MelteRaApplication.getInstance());
                            LocalBroadcastManager.getInstance(MelteRaApplication.getInstance()).sendBroadcast(new Intent("init_drawer"));
                            LogUtil.info(getTagName(),getTagName()+"....退出失败");
                            //停止推送消息
                            JPushInterface.stopPush(MelteRaApplication.getInstance());
                            if (ScanKeyStore.isFirstScan(MelteRaApplication.getInstance(), false)) {
                                AccountActivity.openLoginAt(getActivity(),null);
                                FingerprintUtil.setLogin(MelteRaApplication.getInstance(), false);
                                FingerprintUtil.setLogout(MelteRaApplication.getInstance(), true);
                            } else {
                                BindDeviceActivity.launch(getActivity());
                            }
                            getActivity().finish();
                            LoginFragmentTwo.isDemoLogin = false;
                        }
                    }
                }, requestQueue);
        apiRequest.setTag(getTagName());
        requestQueue.add(apiRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These fields are set by the generated binder and nulled in onDestroyView. Code that touches
     * them, such as updateUserInfo and onResume, must run only while the view exists.
     */
    @Bind(R.id.ivHeaderCompany)
    ImageView ivInviteRegisterHeaderCompany;
    @Bind(R.id.tv_set_company_name)
    TextView tvSetCompanyName;
    @Bind(R.id.tv_set_username)
    TextView tvSetUsername;
    @Bind(R.id.tv_setting_security_center)
    TextView tvSettingSecurityCenter;
    @Bind(R.id.tv_setting_invite)
    TextView tvSettingInvite;
    @Bind(R.id.tv_settingvpn)
    TextView tvSettingvpn;
    @Bind(R.id.tv_settingAboutsetting)
    TextView tvSettingAboutsetting;
    @Bind(R.id.setting_tv_logout)
    TextView settingTvLogout;

    @Bind(R.id.img_admin) ImageView imgAdmin;
    /**
     * Takes the view that the base class builds and binds this fragment's fields to it before
     * returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinding after super nulls every bound field through the generated unbind.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
