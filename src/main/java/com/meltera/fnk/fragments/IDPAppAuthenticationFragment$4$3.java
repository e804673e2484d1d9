package com.meltera.fnk.fragments;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.AppLogger;
import unnamed.ToastUtils;

class IDPAppAuthenticationFragment$4$3 implements Runnable {
    final IDPAppAuthenticationFragment$4 outer;
    final String json;

    IDPAppAuthenticationFragment$4$3(IDPAppAuthenticationFragment$4 outer, String json) {
        this.outer = outer;
        this.json = json;
    }

    @Override
    public void run() {
        outer.fragment.hideAll();
        Gson gson = new Gson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
        switch (baseResponse.errorNumber) {
            case 0:
                outer.fragment.idpAppStorage.deleteIdpApp(outer.itemBean);
                outer.fragment.idpAppsAdapter.removeItem(outer.itemPosition);
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.bi_add_account_success);
                if (outer.fragment.idpAppList.size() <= 0) {
                    IDPAppAuthenticationFragment.invokeShowList(outer.fragment, false);
                }
                break;
            case 451:
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.token_equals_errror);
                break;
            case 456:
                ToastUtils.showToastRes(MelteRaApplication.getAppContext(), R.string.device_id_errror);
                break;
            default:
                AppLogger.info("IDPAppAuthenticationFragment", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                break;
        }
    }
}
