/*
 * Shows the details of a pending two-factor login (time, IP, client, application name) and lets
 * the user approve it by tapping accept, shaking the phone or through a local face-verification
 * broadcast, or decline it with reject. Approval posts the verify code to the verify endpoint, and
 * a 401 reply triggers a token refresh and one more attempt, counted in a static array. On success
 * or failure the fragment switches the visible panel, shows a toast or builds a dialog, stops
 * shake detection and, two seconds later, calls the listener's onBegin. Reject, and onRetry with
 * code 2, call onEnd instead.
 */
package com.meltera.fnk.fragments.pushconfirm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.Auth2FactorData;
import com.meltera.fnk.fragments.BaseLoadingFragment;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.ConfirmCallback;
import unnamed.LogUtil;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.ScanStateListener;
import unnamed.ToastUtil;
import unnamed.TokenRefresher;
import unnamed.TwoButtonDialog;

public class Auth2FactorFragment extends BaseLoadingFragment implements View.OnClickListener {

    private Auth2FactorData data;

    @Bind(R.id.txt_notify)
    TextView tvNotify;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.txt_ua)
    TextView tvBrowser;
    @Bind(R.id.txt_ipaddr)
    TextView tvIp;
    @Bind(R.id.tv_lbl_computer_request_login)
    TextView tvComputerRequestLogin;
    @Bind(R.id.tv_appliation_name)
    TextView tvApplicationName;
    @Bind(R.id.tvAccept)
    Button tvAccept;
    @Bind(R.id.tvReject)
    TextView tvReject;
    @Bind(R.id.ll_message)
    LinearLayout llMessage;
    @Bind(R.id.ll_failed)
    LinearLayout llFailed;
    @Bind(R.id.image_layout)
    RelativeLayout image_layout;
    TwoButtonDialog dialog;

    ScanStateListener listener;

    private static Handler handler = new Handler();

    /**
     * data and listener are kept only in fields; createView copes with null data by hiding the
     * detail rows.
     */
    public static Auth2FactorFragment newInstance(Auth2FactorData data, ScanStateListener listener) {
        Auth2FactorFragment fragment = new Auth2FactorFragment();
        fragment.data = data;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_verify, container, false);
        // The annotated view fields stay null until this bind runs, so it must come before any of
        // the calls below.
        ButterKnife.bind(this, v);
        tvAccept.setOnClickListener(this);
        tvReject.setOnClickListener(this);
        tvReject.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNotify.setText(fromHtml(getString(R.string.if_not_click_scanning_btn_push_scanning_has_become_invalid_please_try_again)));
        // Shake detection starts as soon as the view is built, so a shake can approve the login
        // before any tap.
        registerSensor();
        tvComputerRequestLogin.setVisibility(View.VISIBLE);
        // Each missing detail hides its own row and shows tvNotify instead. For example, data that
        // has an ip but a null send_time hides tvTime and reveals the notice, and null data hides
        // all three rows.
        if (data != null && data.send_time != null) {
            tvTime.setText(data.send_time+"");
        } else {
            tvTime.setVisibility(View.GONE);
            tvNotify.setVisibility(View.VISIBLE);
        }
        if (data != null && data.ip != null) {
            tvIp.setText(data.ip+"");
        } else {
            tvIp.setVisibility(View.GONE);
            tvNotify.setVisibility(View.VISIBLE);
        }
        if (data != null && data.client != null) {
            tvBrowser.setText(data.client+"");
        } else {
            tvBrowser.setVisibility(View.GONE);
            tvNotify.setVisibility(View.VISIBLE);
        }
        // There is no else branch here, so a missing application name leaves the layout's own text
        // in place.
        if (data != null && data.applicationName != null) {
            tvApplicationName.setText(data.applicationName);
        }
        vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);

        return v;
    }

    private CharSequence fromHtml(String html) {
        // Html.fromHtml turns the markup in the string resource into spans, and the builder gives
        // a styled copy for the TextView.
        Spanned spanned = Html.fromHtml(html);
        return new SpannableStringBuilder(spanned);
    }

    private SensorManager sensorManager;

    /**
     * The listener stays registered until a verify result arrives or onDestroy runs.
     */
    private void registerSensor() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度感应器
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册加速度感应器监听器
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    Vibrator vibrator;  // 震动器对象

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Absolute values make a jolt in either direction count. At rest, gravity alone gives
            // about 9.8 on one axis, so only a sharp movement pushes an axis past 17.
            float xValue = Math.abs(event.values[0]);
            float yValue = Math.abs(event.values[1]);
            float zValue = Math.abs(event.values[2]);
            // 摇动手机时确认登录
            if (xValue > 17.0F || yValue > 17.0F
                    || zValue > 17.0F) {
                accept();
                // accept ignores events while a request is in flight, but the vibration still runs
                // for every reading over the threshold.
                vibrator.vibrate(500); // 震动毫秒
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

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
        // The receiver is registered on attach and removed in onDetach, so it lives as long as the
        // fragment is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltera.FACE_VERIFY_SUCCESS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(faceVerifyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(faceVerifyReceiver);
    }

    @Override
    protected String getTagName() {
        return Auth2FactorFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this fragment as their click listener, so the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.tvReject:
                LogUtil.info("TAG", "auth_2_factor_btn_reject1");
                if (listener != null)
                    listener.onEnd();
                break;
            case R.id.tvAccept:
                accept();
                break;
        }
    }

    private BroadcastReceiver faceVerifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meltera.FACE_VERIFY_SUCCESS".equals(intent.getAction())) {
                // This path calls sendVerifyRequest directly, skipping accept, so the requesting
                // flag is not set by it.
                sendVerifyRequest();
            }
        }
    };


    /**
     * Set to true by accept and reset by onVerifySuccess or onVerifyFailed; while it is true, taps
     * and shakes do nothing.
     */
    private boolean requesting = false;

    final void accept() {
        if (requesting)
            return;
        requesting = true;
        sendVerifyRequest();
    }

    /**
     * A one-element array lets the anonymous callbacks change the count. Because it is static,
     * every instance of this fragment shares it.
     */
    final static int[] retryCount = new int[]{0};

    /**
     * 认证
     */
    final void sendVerifyRequest() {
        showEmptyView();
        RequestQueue queue = RequestQueueProvider.getRequestQueue(getActivity().getApplicationContext());
        // Builds the form from data.verifyCode and the literal "true"; data must be non-null by
        // this point.
        ApiRequest<BaseResponse> request = new ApiRequest<>(ApiUrls.AUTH_2_FACTOR_VERIFY, BaseResponse.class, ApiUrls.getHeaders(),
                ApiUrls.getVerifyParams(data.verifyCode, "true"), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                hideAll();
                onVerifySuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Example trace: the count starts at 0 and the first 401 makes it 1. After the
                // refresh, 1 < 2, so the request is sent again. A second 401 makes it 2, and 2 < 2
                // is false, so onVerifyFailed runs and sets the count back to 0.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) { // token过期
                    retryCount[0] = retryCount[0] + 1;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(),
                            new RefreshCallback() {
                                @Override
                                public void onRefreshed() {
                                    if (retryCount[0] < 2) {
                                        sendVerifyRequest();
                                    } else {
                                        onVerifyFailed(error);
                                    }
                                }
                            });
                } else {
                    onVerifyFailed(error);
                }
            }
        }, queue);
        // Tags the request with the class name so queued requests can be picked out by that tag.
        request.setTag(getTagName());
        queue.add(request);
    }

    @Override
    protected void onRetry(int failedCode) {
        switch (failedCode) {
            // Only failure code 2 ends the flow; any other code does nothing here.
            case 2:
                if (listener != null)
                    listener.onEnd();
                break;
        }
    }

    /**
     * 验证通过
     */
    final void onVerifySuccess() {
        // The flags are reset before the activity check, so a detached fragment still leaves the
        // state ready for a later attempt.
        requesting = false;
        retryCount[0] = 0;
        if (getActivity()==null){
            return;
        }
        hideAll();
        llFailed.setVisibility(View.GONE);
        image_layout.setVisibility(View.GONE);
        llMessage.setVisibility(View.VISIBLE);
        ToastUtil.showToastRes(getActivity(), R.string.login_success);
        // The 2000 ms delay keeps the success panel on screen before onBegin, and the listener is
        // checked again when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBegin();
                }
            }
        }, 2000);
        // Stops shake detection so a further shake cannot send the request again after success.
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * 验证失败
     */
    private void onVerifyFailed(VolleyError error) {
        requesting = false;
        retryCount[0] = 0;
        if (getActivity()==null){
            return;
        }
        hideAll();
        llMessage.setVisibility(View.GONE);
        image_layout.setVisibility(View.GONE);
        llFailed.setVisibility(View.VISIBLE);
        // With no network response at all, a TwoButtonDialog is built with the error message. When
        // the server did reply (any status not retried as a 401), a toast is shown instead.
        if (error.networkResponse == null) {
            // Skipped if the activity is finishing or a dialog is already showing, so repeated
            // failures do not stack dialogs.
            if (getActivity().isFinishing())
                return;
            if (dialog != null && dialog.isDialogShowing())
                return;
            dialog = new TwoButtonDialog(getActivity(), getString(R.string.login_failed_title),
                    error.getMessage(), getString(R.string.i_known_btn_title),
                    getString(R.string.retry_btn_title),
                    new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
        } else {
            ToastUtil.showToastRes(getActivity(), R.string.login_failed_message);
        }

        // As on success, shake detection stops, so the failed request is not sent again by a
        // shake.
        sensorManager.unregisterListener(sensorListener);   //去掉事件监听
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBegin();
                }
            }
        }, 2000);
    }

}
