/*
 * Broadcast receiver bound to a LoginFragmentTwo that reacts to login-flow actions. It first
 * requires a non-empty HTTP url in HttpUrlPrefs, then chooses by intent action.
 * other_device_login_action repeats the login by SMS, password or certificate, and
 * hand_success_action clears the static hasPendingVpnLogin flag. other_device_login_REJECT hides
 * the loading views, and demo_hand_success_action starts demo mode.
 */
package com.meltera.fnk.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.HttpUrlPrefs;
import unnamed.ToastUtils;

public class LoginFragmentTwo$OtherDeviceLoginReceiver extends BroadcastReceiver {
    final LoginFragmentTwo fragment;

    public LoginFragmentTwo$OtherDeviceLoginReceiver(LoginFragmentTwo owner) {
        fragment = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info("TAG", "intent.getAction()-->" + intent.getAction());
        String httpUrl = HttpUrlPrefs.getHttpUrl(MelteRaApplication.getAppContext());
        // The url check runs before any action test, so while no url is stored, every broadcast
        // only shows the http_can_have_null toast.
        if (TextUtils.isEmpty(httpUrl)) {
            ToastUtils.showLongToastRes(fragment.getActivity(), R.string.http_can_have_null);
            AppLogger.info("httpUrl", "1111e");
            return;
        }
        if (intent.getAction().equals("other_device_login_action")) {
            fragment.hideAll();
            final String canLoginType = AppPreferences.getCanLoginType(MelteRaApplication.getAppContext());
            // The stored login type comes first: USER_SMS always means an SMS retry. Otherwise
            // loginInProgress picks password login, and certificate login is the fallback.
            if (canLoginType.equals("USER_SMS")) {
                String account = fragment.mEtAccount.getText().toString().trim();
                String password = fragment.et_codeverify.getText().toString().trim();
                // An empty verification code stops the SMS retry with a toast; the account field
                // is passed on without a check.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.please_verificate);
                    return;
                }
                fragment.requestSmsLogin(account, password);
            } else if (fragment.loginInProgress) {
                final String account = fragment.mEtAccount.getText().toString().trim();
                final String password = fragment.mEtPassword.getText().toString().trim();
                fragment.loginByPassword(account, password);
            } else {
                fragment.loginWithCertificate();
            }
        } else if (intent.getAction().equals("hand_success_action") && LoginFragmentTwo.hasPendingVpnLogin) {
            LoginFragmentTwo.hasPendingVpnLogin = false;
        } else if (intent.getAction().equals("other_device_login_REJECT")) {//拒绝登录的广播
            fragment.hideAll();
        } else if (!intent.getAction().equals("finger_print_success_action")
                && intent.getAction().equals("demo_hand_success_action")) {
            // Only demo_hand_success_action reaches startDemoMode; finger_print_success_action and
            // unknown actions do nothing in this receiver.
            fragment.startDemoMode();
        }
    }

}
