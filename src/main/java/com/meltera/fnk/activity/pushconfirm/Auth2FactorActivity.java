/*
 * Shows a push-confirmation screen for a two-factor request and, when the user rejects it, sends
 * that rejection to the server. The fragment built in initFragment gets this activity as its
 * listener: onBegin just closes the screen, while onEnd posts the verify code with the flag
 * "false" to the confirm endpoint. A 401 reply triggers a token refresh and one resubmission,
 * counted in a static counter that every instance shares. A static reference to the live instance
 * lets a new launch close the old one.
 */
package com.meltera.fnk.activity.pushconfirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.push.Auth2FactorData;
import com.meltera.fnk.fragments.pushconfirm.Auth2FactorFragment;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.ScanStateListener;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.VolleyRetryPolicy;

public class Auth2FactorActivity extends BaseConfirmActivity implements ScanStateListener {
    public static Auth2FactorActivity instance;

    /**
     * Does nothing when no user is logged in. NEW_TASK is needed because the caller's context may
     * not be an activity. Any screen already open is finished first, so only one of these screens
     * is shown at a time.
     */
    public static void start(Context context, Auth2FactorData auth2FactorData) {
        if (!IDPUser.isLogin(context)) {
            return; // 当前处于未登录状态，直接返回
        }
        Intent intent = new Intent(context, Auth2FactorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item", auth2FactorData);
        if(instance!=null)
            instance.finish();// 如果当前已经打开了Activity，则关闭之前的activity
        context.startActivity(intent);
    }

    private Auth2FactorData authData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance and authData are set before super.onCreate because the base onCreate calls
        // initFragment, which hands authData to the fragment.
        instance = this;
        authData = (Auth2FactorData) getIntent().getSerializableExtra("item");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.auth_title4machine));
    }

    @Override
    protected void initFragment() {
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, Auth2FactorFragment.newInstance(authData, this))
                .commit();
    }

    @Override
    public void onBegin() {
        finish();
    }


    /**
     * A one-element array so the anonymous listeners can change it. Being static, the count is
     * shared by every instance and kept between requests until it is reset.
     */
    static final int[] retryCount = new int[]{0};

    @Override
    public void onEnd() {
        // The loading indicator stays up until a success, a final failure or a non-401 error hides
        // it.
        showLoading();
        RequestQueue queue = RequestQueueProvider.getRequestQueue(this);

        ApiRequest<BaseResponse> apiRequest = new ApiRequest<BaseResponse>(ApiUrls.AUTH_2FACTOR_CONFIRM, BaseResponse.class, ApiUrls.getHeaders(), ApiUrls.buildAuth2FactorParams(authData.verifyCode, "false"), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse o) {
                hideLoading();
                // A success resets the retry counter, shows the cancel-success toast and closes
                // the screen.
                retryCount[0] = 0;
                onBegin();
                ToastUtil.showToastRes(Auth2FactorActivity.this, R.string.auth_cancel_success);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On 401 the token is refreshed and the request retried while the retry count allows it
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
                    // Trace: the first 401 raises the count to 1, and after the refresh 1 < 2
                    // resubmits through onEnd. A second 401 raises it to 2, so the refresh ends
                    // with the failure toast and a reset to 0. This gives at most one retry.
                    retryCount[0]++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {

                        @Override
                        public void onRefreshed() {
                            if (retryCount[0]<2){
                                onEnd();
                            }else {
                                retryCount[0] = 0;
                                hideLoading();
                                ToastUtil.showToastRes(Auth2FactorActivity.this, R.string.auth_cancel_fail);
                            }
                        }
                    });
                } else {
                    retryCount[0] = 0;
                    hideLoading();
                    // With no HTTP response, such as a timeout, the Volley message is shown. Any
                    // other status shows the generic failure text. Both cases reset the counter
                    // and close the screen.
                    if (volleyError.networkResponse == null) {
                        ToastUtil.showToast(Auth2FactorActivity.this, "" + volleyError.getMessage());
                    } else {
                        ToastUtil.showToastRes(Auth2FactorActivity.this, R.string.auth_cancel_fail);
                    }
                    finish();
                }
            }
        }, queue);
        // The retry policy has to be set on the request before it is queued, since the queue may
        // start sending it at once.
        VolleyRetryPolicy.applyRetryPolicy(apiRequest);
        queue.add(apiRequest);
    }
}
