/*
 * Lets the user type feedback and send it to the server as JSON. A submit click hides the keyboard
 * and calls submitAdvice, which checks the text, shows loading and posts the request. The callback
 * sends success to onSubmitted. A 401 leads to a token refresh and a limited resubmit, no response
 * gives a network-error toast, and any other error goes to onSubmitFailed. The static retryCount
 * is shared by every instance of the activity.
 */
package com.meltera.fnk.activity.set;

import okhttp3.Call;
import okhttp3.Response;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AdviceBean;
import com.meltera.fnk.domain.ScanData;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.HttpClientHelper;
import unnamed.KoalVpnUtils;
import unnamed.RefreshCallback;
import unnamed.ResponseCallback;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.TokenRefresher;

public class AdviceActivity extends BaseNoDrawerActivity implements View.OnClickListener {

    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.top_bar)
    MyNormalActionBar mTopBar;
    @Bind(R.id.tv_bottom_company)
    TextView tvBottomCompany;

    private ScanData scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        ButterKnife.bind(this);
        scanData = ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext());
        //初始化动作条
        mTopBar = (MyNormalActionBar) findViewById(R.id.top_bar);
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitleText(getResources().getString(R.string.find_product));
        mTopBar.setLeftDrawable(R.drawable.left_return_bg);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                    case R.id.main_nav_search_cancel: {
                        // The soft keyboard is hidden from the focused view's window before the
                        // activity closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        AdviceActivity.this.finish();
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            AppUtils.hideKeyboard(this);
            submitAdvice();
        }
    }

    // 401 时刷新令牌后重新提交的次数
    static final int[] retryCount = new int[]{0};

    /**
     * Reads and trims the input; text that is empty or only whitespace shows a toast and sends
     * nothing. Otherwise it wraps a fixed type label and the content in an AdviceBean, serialises
     * it with Gson and posts it to the advice URL. A resubmit after a token refresh runs this same
     * method, so it reads the field again at that point.
     */
    final void submitAdvice() {
        final String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastRes(AdviceActivity.this, R.string.toast_advice_null);
            return;
        }
        // The loading state is ended by onSubmitted, by the null-response branch or by
        // onSubmitFailed.
        showLoading();
        Gson gson = new Gson();
        final String type = "客户端反馈意见";
        AdviceBean adviceBean = new AdviceBean(type, content);
        String bundle = gson.toJson(adviceBean);
        HttpClientHelper.getInstance().sendRequest(this, ApiUrls.ADVICE_URL, true, bundle, new ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The view and toast work is posted to the UI thread because this callback touches
                // widgets.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitted(type, content);
                        ToastUtil.showToastRes(AdviceActivity.this, R.string.advice_submit_success);
                        etContent.setText("");
                        // A success resets the shared retry counter, so the next submission starts
                        // again from zero.
                        AdviceActivity.retryCount[0] = 0;
                    }
                });

            }

            @Override
            public void onFailure(Response response) {
                // On a 401 the counter grows before the refresh, and after the refresh the advice
                // is resent only while the counter is below 2. Example: the first 401 gives 1, so
                // the advice is sent again; a second 401 gives 2, so onSubmitFailed runs instead.
                if (response != null && response.code() == 401) {
                    AdviceActivity.retryCount[0] += 1;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            if (AdviceActivity.retryCount[0] < 2) {
                                AdviceActivity.this.submitAdvice();
                            } else {
                                onSubmitFailed();
                            }
                        }
                    });
                } else if (response == null) {
                    // A null response is treated as a network problem, so the user sees the
                    // mobile-network error rather than the system error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KoalVpnUtils.initVpnForUser();
                            hideLoading();
                            ToastUtil.showToastRes(AdviceActivity.this, R.string.error_mobile_internet);
                        }
                    });
                } else {
                    onSubmitFailed();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing; otherwise it only ends loading, while the toast
     * and the clearing of the field happen in the caller's runnable.
     */
    final void onSubmitted(String type, String msg) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
    }

    /**
     * Does nothing if the activity is finishing. Otherwise it posts the VPN reinit, the end of
     * loading and a system-error toast to the UI thread, so callers on any thread can use it.
     */
    final void onSubmitFailed() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KoalVpnUtils.initVpnForUser();
                hideLoading();
                ToastUtil.showToastRes(AdviceActivity.this, R.string.system_error);
            }
        });
    }
}
