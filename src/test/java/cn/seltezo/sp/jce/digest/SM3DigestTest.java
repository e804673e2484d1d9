package cn.seltezo.sp.jce.digest;

import static org.junit.Assert.assertEquals;

import cn.seltezo.sp.util.DataUtil;

import org.junit.Test;

public class SM3DigestTest {

    private static String sm3(byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(data, 0, data.length);
        return DataUtil.transformByteArrayToHexString(d.doFinal());
    }

    @Test
    public void matchesTheStandardsExamples() {
        // GB/T 32905-2016, examples 1 and 2
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0", sm3("abc".getBytes()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append("abcd");
        assertEquals("DEBE9FF92275B8A138604889C18E5A4D6FDB70E5387E5765293DCBA39C0C5732", sm3(sb.toString().getBytes()));
    }
}
