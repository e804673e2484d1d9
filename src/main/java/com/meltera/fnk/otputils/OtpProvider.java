package com.meltera.fnk.otputils;

import android.content.Context;
import android.text.TextUtils;

import unnamed.OtpGenerator;

/**
 * The codes the screens show: the TOTP of a Base32 secret at the clock's current time, computed by
 * {@link OtpGenerator} (30-second steps, 6 digits, HMAC-SHA1 of SessionCleaner's engine).
 */
public class OtpProvider {
    /** steps of the countdown ring in one period: tenths of a second */
    private static final int PROGRESS_STEPS_PER_SECOND = 10;

    private final OtpGenerator otpGenerator;
    private final TotpClock totpClock;

    public OtpProvider(Context context) {
        this.otpGenerator = new OtpGenerator();
        this.totpClock = new TotpClock();
    }

    public OtpGenerator getOtpGenerator() {
        return otpGenerator;
    }

    public TotpClock getTotpClock() {
        return totpClock;
    }

    /** the current 6-digit code of the Base32 secret */
    public String generateOtp(String secret) throws OtpSourceException {
        if (TextUtils.isEmpty(secret)) {
            throw new OtpSourceException("no secret");
        }
        try {
            return otpGenerator.generateCode(secret, otpGenerator.getValueAtTime(totpClock.currentTimeMillis()));
        } catch (Exception e) {
            throw new OtpSourceException("cannot compute a code from the secret", e);
        }
    }

    /** the full scale of the countdown ring for the codes of this secret: one period in tenths of a second */
    public int getProgressMax(String secret) {
        return OtpGenerator.TIME_STEP_SECONDS * PROGRESS_STEPS_PER_SECOND;
    }
}
