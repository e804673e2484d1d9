package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The TOTP rule of the one-time codes (30 s, 6 digits, HMAC-SHA1) through SessionCleaner's engine. */
public class OtpGeneratorTest {
    /** RFC 6238 appendix B's SHA1 seed, ASCII "12345678901234567890", in Base32 as the app stores secrets */
    private static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    private final OtpGenerator generator = new OtpGenerator();

    private String codeAt(long seconds) throws Exception {
        return generator.generateCode(RFC_SECRET, generator.getValueAtTime(seconds * 1000L));
    }

    @Test
    public void rfc6238Sha1VectorsGiveTheirLastSixDigits() throws Exception {
        assertEquals("287082", codeAt(59L));
        assertEquals("081804", codeAt(1111111109L));
        assertEquals("050471", codeAt(1111111111L));
        assertEquals("005924", codeAt(1234567890L));
        assertEquals("279037", codeAt(2000000000L));
        assertEquals("353130", codeAt(20000000000L));
    }

    @Test
    public void codeHoldsForThirtySecondsAndChangesWhenThePeriodTurns() throws Exception {
        long periodStart = generator.getValueStartTime(generator.getValueAtTime(1111111111000L));
        assertEquals(1111111110000L, periodStart);
        String code = generator.generateCode(RFC_SECRET, generator.getValueAtTime(periodStart));
        assertEquals(code, generator.generateCode(RFC_SECRET, generator.getValueAtTime(periodStart + 29999L)));
        assertNotEquals(code, generator.generateCode(RFC_SECRET, generator.getValueAtTime(periodStart + 30000L)));
    }
}
