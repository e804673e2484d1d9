/*
 * Shows the signed-in user's current time-based one-time code and a circular countdown until the
 * next one. onCreateContent binds the views and calls refreshContent, which builds the OTP helpers
 * and writes the code. onResume starts an OtpCountdownTimer whose listener feeds each tick into
 * updateFromElapsed to redraw the label and the progress ring, and whose finish calls
 * refreshContent again for a fresh code. onStop stops the timer, so it only runs while the
 * fragment is visible. The stored secret is read from LoginResponse each time it is needed rather
 * than kept in a field.
 */
package com.meltera.fnk.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.push.AttachDeviceItem;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.otputils.TotpClock;
import com.meltera.fnk.widget.CircleProgressView;

import unnamed.AppUtils;
import unnamed.OtpCountdownTimer;
import unnamed.OtpGenerator;

public class IDPAuthenticationFragment extends BaseAppFragment{
    @Bind(R.id.ll_empty)
    ViewStub llEmpty;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.iv_otp_sao)
    ImageView ivOtpSao;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.time_text)
    TextView time_text;
    @Bind(R.id.code_text)
    TextView code_text;
    @Bind(R.id.otp_progress)
    CircleProgressView otp_progress;

    private OtpProvider otpProvider;
    public OtpGenerator otpGenerator;
    public TotpClock totpClock;
    public OtpCountdownTimer countDownTimer;
    /**
     * Passed as the last argument of every OtpCountdownTimer this fragment creates, and fixed for
     * the fragment's lifetime.
     */
    public final long refreshInterval = 100;

    public static IDPAuthenticationFragment newInstance() {
        return new IDPAuthenticationFragment();
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.idp_auth_fragment, container, false);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);

        // Binding must come before refreshContent, which writes to tvNumber.
        ButterKnife.bind(this, rootView);

        refreshContent();

        ivOtpSao.setOnClickListener(new ScanClickListener(this));
        tvTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvTime.getPaint().setAntiAlias(true);//抗锯齿
        tvTime.setOnClickListener(new AboutOtpClickListener(this));

        return rootView;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // Rebuilt on every refresh, so the next startOtpTimer call uses the new otpGenerator and
        // totpClock, while a timer that is already running keeps the instances it was given.
        otpProvider = new OtpProvider(getActivity());
        otpGenerator = otpProvider.getOtpGenerator();
        totpClock = otpProvider.getTotpClock();

        String ab = null;
        // When signed out, no code is shown and the login screen opens instead. A failure while
        // generating the code leaves tvNumber with its previous text and only prints the stack
        // trace.
        if (IDPUser.isLogin(MelteRaApplication.getAppContext())) {
            try {
                ab = AppUtils.generateTotp(LoginResponse.getNewSecret(MelteRaApplication.getAppContext()));
                tvNumber.setText(ab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AccountActivity.openLogin(getActivity());
        }

        AttachDeviceItem attachDeviceItem = new AttachDeviceItem();
        try {
            attachDeviceItem.code = AppUtils.generateTotp(LoginResponse.getNewSecret(MelteRaApplication.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachDeviceItem.secret = LoginResponse.getNewSecret(MelteRaApplication.getAppContext());
        attachDeviceItem.companyname = getString(R.string.msg_register_idcs_enity);
        attachDeviceItem.name = IDPUser.getIDPUser(MelteRaApplication.getAppContext()).fullName;
    }

    @Override
    public void onResume() {
        super.onResume();
        startOtpTimer();
    }

    public void startOtpTimer() {
        // Stopping any previous timer first means repeated calls never leave two timers ticking
        // into the same views.
        stopOtpTimer();

        countDownTimer = new OtpCountdownTimer(otpGenerator, totpClock, 0, refreshInterval);
        countDownTimer.setListener(new OtpCountdownListener(this));
        countDownTimer.start();
    }

    public void stopOtpTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    /**
     * Receives the timer's remaining time from OtpCountdownListener.onTick and divides it by 60;
     * for example 6000 becomes 100.0.
     */
    void updateFromElapsed(long elapsed) {
        updateOtpDisplay(elapsed / 60.0);
    }

    /**
     * Turns the scaled value into a counter label and a ring position. With 100.0, countdown is
     * 400 and label30count is 400*300/500 = 240, so the ring is set to 300-240 = 60 out of the
     * provider's maximum.
     */
    private void updateOtpDisplay(double fractionElapsed) {
        // countdown starts at 500, counts down to 0
        int countdown = 500 - ((int) fractionElapsed);
        // scaled to the progress range, starts at 300
        int label30count = countdown * 300 / 500;
        // Integer steps run left to right: 400*360/500 = 288, then *30 = 8640, then /360 = 24,
        // giving a label of 6. A countdown of 500 gives 0, 250 gives 15 and 0 gives 30, so the
        // label climbs as the countdown falls.
        int label0count = 30 - countdown * 360 / 500 * 30 / 360;
        try {
            String countingText = String.format(getString(R.string.text_counting_value), Integer.valueOf(label0count));
            code_text.setText(Html.fromHtml(countingText));
            // The ring's maximum comes from otpProvider for the stored secret. Any exception in
            // this block is printed, and the remaining updates for that tick are skipped.
            otp_progress.setProgress(300 - label30count, otpProvider.getProgressMax(LoginResponse.getNewSecret(MelteRaApplication.getAppContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop so no tick redraws views once the fragment is hidden;
        // onResume starts a new timer.
        stopOtpTimer();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
