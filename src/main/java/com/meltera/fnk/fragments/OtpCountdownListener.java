/*
 * Connects the OTP countdown timer to the fragment: each tick passes the remaining time to
 * updateFromElapsed, and finishing refreshes the displayed code.
 */
package com.meltera.fnk.fragments;

import unnamed.CountdownListener;

class OtpCountdownListener implements CountdownListener {
    final IDPAuthenticationFragment f;

    OtpCountdownListener(IDPAuthenticationFragment f) {
        this.f = f;
    }

    @Override
    public void onTick(long timeRemaining) {
        f.updateFromElapsed(timeRemaining);
    }

    @Override
    public void onFinish() {
        f.refreshContent();
    }
}
