/*
 * Turns the reply to a company-info request made for IDPMainActivity into stored settings and
 * on-screen feedback. OkHttp calls these methods off the main thread, so every toast or activity
 * start is posted through runOnUiThread. A 200 reply clears the activity's onCreated flag. Its
 * body is then either caught by a text check or parsed into a CompanyBaseInfoBean, whose show-PKI
 * flag is saved before error or expiry handling. Other status codes and transport failures only
 * show a failure toast, and the status-code path also calls initVpnForUser.
 */
package com.meltera.fnk.activity.main;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import android.content.Intent;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.ExpireActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.CompanyBaseInfoBean;

import java.io.IOException;

import unnamed.AppConfig;
import unnamed.KoalVpnUtils;
import unnamed.ToastUtil;

class CompanyInfoCallback implements Callback {
    final IDPMainActivity activity;

    CompanyInfoCallback(IDPMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200) {
            // Cleared before the body is read, so it stays false even if parsing later fails or
            // the body reports an error.
            this.activity.onCreated = false;
            try {
                String str = response.body().string();
                // The raw body is checked for contract-expiry wording before any JSON parsing; a
                // match shows a fixed toast, and the return skips parsing and the saved flag
                // entirely.
                if (str.contains("到期") || str.contains("公司合同期限")) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(CompanyInfoCallback.this.activity, "公司合同期限已经到期，请联系IDaas平台团队处理");
                        }
                    });
                    return;
                }
                final CompanyBaseInfoBean bean = new Gson().fromJson(str, CompanyBaseInfoBean.class);
                // Saved on the network thread for every body that parses, including one whose
                // errorNumber is nonzero.
                AppConfig.saveShowCertifyType(MelteRaApplication.getAppContext(), bean.isShowPKIMobile());
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A nonzero errorNumber wins. The expiry screen opens only when
                        // errorNumber is 0, isExpired is true and status is not "ENABLED", and the
                        // whole bean travels as the "action_ex_bean" extra.
                        if (bean.getErrorNumber() != 0) {
                            ToastUtil.showToast(MelteRaApplication.getAppContext(), bean.getErrors().toString());
                        } else if (bean.isExpired() && !bean.getStatus().equals("ENABLED")) {
                            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.tip_not_active);
                            Intent intent = new Intent(CompanyInfoCallback.this.activity, ExpireActivity.class);
                            intent.putExtra("action_ex_bean", bean);
                            CompanyInfoCallback.this.activity.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                // Any read or parse failure ends here. That includes an empty body, which Gson
                // turns into null, so the next bean call throws.
                e.printStackTrace();
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast(CompanyInfoCallback.this.activity, "合同数据数据有误");
                    }
                });
            }
        } else {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Only the non-200 path calls initVpnForUser before the shared failure toast.
                    KoalVpnUtils.initVpnForUser();
                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.koal_fail);
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure shows the same toast as a non-200 reply, but does not call
        // initVpnForUser.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.koal_fail);
            }
        });
    }
}
