/*
 * Shows a confirmation screen for a pending device authorization and sends the user's accept or
 * reject decision to the server. newInstance stores the request data and a listener, and
 * createView fills the views from that data. The accept button and the shake listener go through
 * acceptAuthorization, while the face-verify local broadcast calls sendAcceptRequest directly.
 * Both request methods post a Volley request carrying "true" or "false". On a 401 the token is
 * refreshed and the request is resent, counted in the static retryCounts array. Success and error
 * paths hide the loading views and then call the listener one second later.
 */
package com.meltera.fnk.fragments.pushconfirm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.RequestTrustConfirmData;
import com.meltera.fnk.fragments.BaseLoadingFragment;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.LogUtil;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.ScanCompleteListener;
import unnamed.ScanKeyStore;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;

public class RequestTrustConfirmFragment extends BaseLoadingFragment implements View.OnClickListener {

    @Bind(R.id.tv_notify) TextView tvNotify;
    @Bind(R.id.tv_time) TextView tvTime;
    @Bind(R.id.auth_2_factor_btn_accept) Button tvAccept;
    @Bind(R.id.auth_2_factor_btn_reject) TextView tvReject;
    @Bind(R.id.auth_2_factor_txt_hint_home) TextView tvAuthHint;
    @Bind(R.id.device_name) TextView deviceName;
    @Bind(R.id.company_name) TextView companyName;
    /**
     * Set only by newInstance and read by createView and both request methods, so the fragment
     * must be built through newInstance.
     */
    private RequestTrustConfirmData confirmData;
    /**
     * May be null; every use below checks it first.
     */
    ScanCompleteListener callback;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * loads this class. Both delayed listener calls run through it.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Set by acceptAuthorization and cleared by onRequestSucceeded and onRequestError, so repeated
     * accept clicks or shakes send one request until an outcome arrives.
     */
    private boolean acceptPending = false;
    Vibrator vibrator;
    /**
     * Registered in onAttach and removed in onDetach. The matching action starts an accept request
     * without checking acceptPending.
     */
    private BroadcastReceiver verifySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.meltera.FACE_VERIFY_SUCCESS".equals(action)) {
                sendAcceptRequest();
            }
        }
    };
    /**
     * Any axis whose absolute reading exceeds 17 triggers an accept. For example, readings of 3,
     * -18 and 9 give y = 18 > 17, which triggers the accept. The 500 ms vibration still fires when
     * acceptPending already blocks the request.
     */
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = Math.abs(event.values[0]);
            float y = Math.abs(event.values[1]);
            float z = Math.abs(event.values[2]);
            int SENSITIVITY = 17;
            if (x > SENSITIVITY || y > SENSITIVITY || z > SENSITIVITY) {
                acceptAuthorization();
                vibrator.vibrate(500);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Assigns fields directly rather than using fragment arguments.
     */
    public static RequestTrustConfirmFragment newInstance(RequestTrustConfirmData confirmData, ScanCompleteListener callback) {
        RequestTrustConfirmFragment result = new RequestTrustConfirmFragment();
        result.confirmData = confirmData;
        result.callback = callback;
        return result;
    }

    /**
     * Creates the view for the fragment to use.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching to the parent. ButterKnife.bind then fills the @Bind fields
        // through the generated ViewBinder, and this must happen before any view field is used.
        View view = inflater.inflate(R.layout.fragment_request_trust_confirm, parent, false);
        ButterKnife.bind(this, view);
        tvAccept.setOnClickListener(this);
        tvReject.setOnClickListener(this);
        // A null send_time hides the time view instead of showing "null". Concatenating with ""
        // turns the value into its string form.
        if (confirmData.send_time != null) {
            tvTime.setText(confirmData.send_time + "");
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Wraps the stored enterprise name in dashes, so a name X shows as "- X -".
        companyName.setText("- " + ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getInstance()).enterpriseFullName + " -");
        // setFlags replaces all the paint's flags with the underline flag alone, rather than
        // adding to them.
        tvReject.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        // The string resource is appended with no separator, so any spacing has to come from the
        // resource itself.
        deviceName.setText((confirmData.deviceAuthorizationName + getString(R.string.auth_2_factor_tel_request_auth)));
        tvAuthHint.setText(htmlToText(MelteRaApplication.getInstance().getString(R.string.auth_2_factor_txt_hint_home)));
        return view;
    }

    /**
     * Parses the resource's HTML markup into styled spans and wraps the result in a
     * SpannableStringBuilder.
     */
    private CharSequence htmlToText(String htmlString) {
        Spanned spanned = Html.fromHtml(htmlString);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the activity's LocalBroadcastManager, so only broadcasts sent inside this app reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meltera.FACE_VERIFY_SUCCESS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(verifySuccessReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(verifySuccessReceiver);
    }

    /**
     * Both requests are tagged with this name, so they can be cancelled together through
     * RequestQueue.cancelAll.
     */
    @Override
    protected String getTagName() {
        return RequestTrustConfirmFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.auth_2_factor_btn_accept) {
            acceptAuthorization();
        } else if (i == R.id.auth_2_factor_btn_reject) {
            LogUtil.info("TAG", "auth_2_factor_btn_reject2");
            // The listener's onEnd runs right after the request is queued, without waiting for the
            // server's reply.
            sendRejectRequest();
            if (callback != null) {
                callback.onEnd();
            }
        }
    }

    /**
     * Shows the empty/loading view first. Success and failure both end in hideAll.
     */
    final void sendRejectRequest() {
        showEmptyView();
        RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(getActivity().getApplicationContext());

        ApiRequest request = new ApiRequest<>(ApiUrls.deviceAuthorizationUrl, BaseResponse.class, ApiUrls.getHeaders(),
                ApiUrls.getDeviceAuthorizationParams(confirmData.deviceAuthorizationUuid, "false"),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Index 0 counts reject retries and is reset on success, so later rejects
                        // start with a full retry budget.
                        retryCounts[0] = 0;
                        onRequestSucceeded();
                        hideAll();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The first 401 sets the count to 1, and since 1 < 2 the request is resent
                        // after the refresh. A second 401 sets it to 2, so the count is reset and
                        // the loading view hidden. That gives at most two attempts.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            retryCounts[0]++;
                            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getInstance(), new RefreshCallback() {
                                @Override
                                public void onRefreshComplete() {
                                    if (retryCounts[0] < 2) {
                                        sendRejectRequest();
                                    } else {
                                        retryCounts[0] = 0;
                                        hideAll();
                                        LogUtil.info("TAG", "拒绝授权失败");
                                    }
                                }
                            });

                        } else {
                            // Any error other than 401 ends the reject silently, with no toast and
                            // no listener call.
                            retryCounts[0] = 0;
                            hideAll();
                        }
                        LogUtil.info("TAG", "拒绝授权失败");
                    }
                }, requestQueue);
        request.setTag(getTagName());
        requestQueue.add(request);
    }

    /**
     * Guards against duplicate accepts from repeated clicks or shake events while a request is
     * pending.
     */
    final void acceptAuthorization() {
        if (acceptPending) {
            return;
        }

        acceptPending = true;

        sendAcceptRequest();
    }

    // Retries after a token refresh: index 0 for rejecting, index 1 for accepting.
    static final int[] retryCounts = {0, 0};

    /**
     * Also called directly by the face-verify receiver, which skips the acceptPending guard.
     */
    final void sendAcceptRequest() {
        showEmptyView();
        RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(getActivity().getApplicationContext());
        ApiRequest request = new ApiRequest<>(ApiUrls.deviceAuthorizationUrl, BaseResponse.class, ApiUrls.getHeaders(),
                ApiUrls.getDeviceAuthorizationParams(confirmData.deviceAuthorizationUuid, "true"),
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        System.out.println("Response:" + response.toString());
                        retryCounts[1] = 0;
                        onRequestSucceeded();
                        hideAll();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // Same budget as reject, using index 1. After the second 401,
                            // onRequestError resets the count and reports the failure.
                            retryCounts[1]++;
                            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getInstance(), new RefreshCallback() {
                                @Override
                                public void onRefreshComplete() {
                                    if (retryCounts[1] < 2) {
                                        sendAcceptRequest();
                                    } else {
                                        onRequestError(error);
                                    }
                                }
                            });

                        } else {
                            onRequestError(error);
                        }
                    }
                }, requestQueue);
        request.setTag(getTagName());
        requestQueue.add(request);
    }

    /**
     * Clears the pending flag before the detached check, so a new accept is possible even if the
     * activity is gone.
     */
    final void onRequestSucceeded() {
        acceptPending = false;
        if (getActivity() == null) {
            return;
        }
        hideAll();
        // The listener's onBegin runs one second after success, on the static handler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBegin();
                }
            }
        }, 1000);
    }

    /**
     * Only index 1 is reset here, since only the accept path reports errors through this method.
     */
    private void onRequestError(VolleyError error) {
        acceptPending = false;
        retryCounts[1] = 0;

        if (getActivity() == null) {
            return;
        }

        hideAll();

        // With no network response, as with a timeout or no connection, the error's own message is
        // shown. Any HTTP error status shows one fixed string resource.
        if (error.networkResponse == null) {
            ToastUtil.showToast(getActivity(), error.getMessage());
        } else {
            ToastUtil.showToastRes(getActivity(), R.string.toast_verification_code_non_exiist);
        }

        // onEnd runs one second after the toast, mirroring the success path's delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEnd();
                }
            }
        }, 1000);
    }

    /**
     * Only retry id 2 ends the flow through the listener. Other ids do nothing here.
     */
    @Override
    protected void onRetry(int id) {
        if (id == 2 && callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
