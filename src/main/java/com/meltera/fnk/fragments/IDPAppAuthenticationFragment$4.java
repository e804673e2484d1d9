package com.meltera.fnk.fragments;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AddIdpAppBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AppLogger;
import unnamed.TokenRefresher;

class IDPAppAuthenticationFragment$4 implements Callback {
    final IDPAppAuthenticationFragment fragment;
    final AddIdpAppBean bean;
    final int position;
    final AddIdpAppBean itemBean;
    final int itemPosition;

    IDPAppAuthenticationFragment$4(IDPAppAuthenticationFragment fragment, AddIdpAppBean bean, int position, AddIdpAppBean itemBean, int itemPosition) {
        this.fragment = fragment;
        this.bean = bean;
        this.position = position;
        this.itemBean = itemBean;
        this.itemPosition = itemPosition;
    }

    @Override
    public void onFailure(Call httpRequest, IOException e) {
        AppLogger.info("IDPAppAuthenticationFragment", "error-->" + e.getMessage());
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new IDPAppAuthenticationFragment$4$1(this));
        }
    }

    @Override
    public void onResponse(Call httpRequest, Response response) throws IOException {
        if (response.code() == 401) {
            IDPAppAuthenticationFragment.retryCounts[0]++;
            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new IDPAppAuthenticationFragment$4$2(this));
        } else if (response.code() == 200) {
            IDPAppAuthenticationFragment.retryCounts[0] = 0;
            String result = response.body().string();
            //解析json数据，拿到errorNumber；
            AppLogger.info("IDPAppAuthenticationFragment", "result-->" + result);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new IDPAppAuthenticationFragment$4$3(this, result));
            }
        } else {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new IDPAppAuthenticationFragment$4$4(this));
            }
        }
    }
}
