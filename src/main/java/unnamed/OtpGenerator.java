package unnamed;

import org.apache.commons.codec.binary.Base32;

/**
 * The TOTP rule (RFC 6238): the counter is the number of 30-second steps since the epoch, the code the
 * 6-digit HOTP (HMAC-SHA1) of that counter, computed by SessionCleaner's engine (the one behind
 * generateTotp, the device code of the login).
 */
public class OtpGenerator {
    public static final int TIME_STEP_SECONDS = 30;
    private static final int DIGITS = 6;

    /** the counter value at the given time */
    public long getValueAtTime(long timeMillis) {
        return timeMillis / 1000L / TIME_STEP_SECONDS;
    }

    /** the time the given counter value starts at */
    public long getValueStartTime(long value) {
        return value * TIME_STEP_SECONDS * 1000L;
    }

    /** the code of the Base32 secret for the counter value, left-padded with zeros to 6 digits */
    public String generateCode(String secret, long value) throws Exception {
        byte[] key = new Base32().decode(secret);
        StringBuilder code = new StringBuilder(Long.toString(SessionCleaner.computeHmacOtp(key, value)));
        while (code.length() < DIGITS) {
            code.insert(0, '0');
        }
        return code.toString();
    }
}
