package cn.seltezo.sp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.seltezo.sp.security.util.JCAUtil;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bouncycastle.asn1.DERTags;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void regexHelpersUsedForCaFilesAndLdapUrls() {
        assertEquals("/ca/Root.CER.crl", RegexUtil.replaceLastIgnoreCase("/ca/Root.CER.cer", ".cer|.crt|.pem", ".crl"));
        assertTrue(RegexUtil.matchesIgnoreCase("/ca/Root.PEM", ".*(.cer|.crt|.pem)$"));
        assertFalse(RegexUtil.matchesIgnoreCase("/ca/Root.p12", ".*(.cer|.crt|.pem)$"));
        String url = "ldap://127.0.0.1:389/cn=CA,o=test@crl;binary";
        assertTrue(RegexUtil.matches(url, "^ldap://.*/.*@.+"));
        assertEquals("crl;binary", RegexUtil.exceptMatches(url, "^ldap://.*/.*@"));
    }

    @Test
    public void pkcs5PaddingAddsAWholeBlockAndChecksIt() {
        byte[] in = new byte[16];
        byte[] padded = PKCS5PaddingUtil.padding(in, 16);
        assertEquals(32, padded.length);
        assertEquals(16, padded[31]);
        assertArrayEquals(in, PKCS5PaddingUtil.unpadding(padded, 16));
        assertArrayEquals(new byte[] { 1, 2, 3 }, PKCS5PaddingUtil.unpadding(PKCS5PaddingUtil.padding(new byte[] { 1, 2, 3 }, 8), 8));
        padded[31] = 17;
        try {
            PKCS5PaddingUtil.unpadding(padded, 16);
            fail("pad value above the block size accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void derTimesAndHexStrings() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2025, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(utc.getTimeInMillis() / 1000, DERUtil.StringToDate("250102030405Z", DERTags.UTC_TIME).getTime() / 1000);
        assertEquals(utc.getTimeInMillis() / 1000, DERUtil.StringToDate("20250102030405Z", DERTags.GENERALIZED_TIME).getTime() / 1000);
        utc.set(1999, Calendar.DECEMBER, 31, 23, 59, 59);
        assertEquals(utc.getTimeInMillis() / 1000, DERUtil.StringToDate("991231235959Z", DERTags.UTC_TIME).getTime() / 1000);
        assertArrayEquals(new byte[] { 0, (byte) 0xff, 1 }, DERUtil.HexStringToBytes("ff01"));
        assertArrayEquals(new byte[] { 0x0a }, DERUtil.HexToBytes("A"));
        assertEquals("00ff01", DERUtil.BytesToHexString(new byte[] { 0, (byte) 0xff, 1 }));
        assertEquals(5, DERUtil.lower_bound(new int[] { 1, 3, 5, 7 }, 4));
    }

    @Test
    public void propertyExpanderSubstitutesSystemProperties() {
        System.setProperty("pki.test.dir", "/data/my keys");
        assertEquals("/data/my keys" + File.separator + "ca.cer", PropertyExpander.expand("${pki.test.dir}${/}ca.cer"));
        assertEquals("file:/data/my%20keys/ca.cer", PropertyExpander.expand("file:${pki.test.dir}/ca.cer", true));
        assertEquals("${{literal}} x", PropertyExpander.expand("${{literal}} x"));
        try {
            PropertyExpander.expand("${pki.no.such.property}");
            fail("unknown property expanded");
        } catch (Exception e) {
            assertTrue(e instanceof PropertyExpander.ExpandException);
        }
    }

    @Test
    public void fileUtilSavesAndReads() throws Exception {
        String path = new File(tmp.getRoot(), "data.bin").getPath();
        assertFalse(FileUtil.exists(path));
        FileUtil.saveBytesToFile(new byte[] { 9, 8, 7 }, path);
        assertTrue(FileUtil.exists(path));
        assertArrayEquals(new byte[] { 9, 8, 7 }, FileUtil.readBytesFromFile(path));
    }

    @Test
    public void semaphoreWriterWaitsForReaders() throws Exception {
        final Semaphore semaphore = new Semaphore();
        final AtomicBoolean locked = new AtomicBoolean();
        semaphore.waitReadSemaphore();
        Thread writer = new Thread(() -> {
            try {
                semaphore.lock();
                locked.set(true);
            } catch (InterruptedException ignored) {
            }
        });
        writer.start();
        writer.join(200);
        assertFalse(locked.get());
        semaphore.releaseReadSemaphore();
        writer.join(5000);
        assertTrue(locked.get());
        semaphore.unlock();
    }

    @Test
    public void jcaUtilSharesOneRandomAndCapsTemporaryArrays() {
        assertSame(JCAUtil.getSecureRandom(), JCAUtil.getSecureRandom());
        assertEquals(4096, JCAUtil.getTempArraySize(1 << 20));
        assertEquals(10, JCAUtil.getTempArraySize(10));
    }
}
