package cn.seltezo.sp.cvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.seltezo.sp.PkiTestSupport;
import cn.seltezo.sp.x509.X509Certificate;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CVMTest implements CertificateStatus {

    private static final String CA_DN = "CN=Test CA,O=Test,C=CN";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private KeyPair ca;
    private KeyPair user;
    private File caFile;
    private byte[] crl;

    @Before
    public void setUp() throws Exception {
        ca = PkiTestSupport.sm2KeyPair();
        user = PkiTestSupport.sm2KeyPair();
        caFile = tmp.newFile("TestCA.cer");
        Files.write(caFile.toPath(), PkiTestSupport.cert(CA_DN, ca.getPublic(), CA_DN, ca.getPrivate(), 100).getEncoded());
        crl = PkiTestSupport.crl(CA_DN, ca.getPrivate(), 7, 2, 4);
    }

    private X509Certificate userCert(long serial, long fromDays, long toDays, String accountHash) throws Exception {
        return PkiTestSupport.cert("CN=User " + serial, user.getPublic(), CA_DN, ca.getPrivate(), "SM3withSM2", serial,
                fromDays, toDays, null, accountHash);
    }

    /** The shipped sample cvm.xml, pointed at this test's CRL location. */
    private String sampleConfig(String crlUrl, String extra) throws Exception {
        InputStream in = CVM.class.getResourceAsStream("/cvm.xml");
        String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        xml = (crlUrl == null ? xml.replaceAll("<CrlUrl>.*</CrlUrl>", "") : xml.replace("http://crl.example.org/TestCA.crl", crlUrl))
                .replace("</CRLContext>", extra + "</CRLContext>");
        File cfg = new File(tmp.getRoot(), "cvm.xml");
        Files.write(cfg.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return cfg.getPath();
    }

    private static int awaitStatus(CVM cvm, X509Certificate cert, int wanted) throws InterruptedException {
        int status = -2;
        for (int i = 0; i < 100 && status != wanted; i++) {
            status = cvm.verifyCertificate(cert);
            if (status != wanted) Thread.sleep(100);
        }
        return status;
    }

    @Test
    public void statusesWithTheCrlFromFile() throws Exception {
        Files.write(new File(tmp.getRoot(), "TestCA.crl").toPath(), crl);
        CVM cvm = new CVM();
        cvm.config(sampleConfig(null, "<AccountHash>acct-1</AccountHash>"));
        try {
            assertEquals(VALID, cvm.verifyCertificate(userCert(1, -1, 30, "acct-1")));
            assertEquals(REVOKED, cvm.verifyCertificate(userCert(2, -1, 30, "acct-1")));
            assertEquals(EXPIRED, cvm.verifyCertificate(userCert(3, -30, -1, "acct-1")));
            assertEquals(REVOKED_AND_EXPIRED, cvm.verifyCertificate(userCert(4, -30, -1, "acct-1"), true, true, false));
            assertEquals(ACCOUNT_MISMATCH, cvm.verifyCertificate(userCert(5, -1, 30, "acct-2")));
            assertEquals(UNKNOWN_ISSUER, cvm.verifyCertificate(PkiTestSupport.cert("CN=X", user.getPublic(),
                    "CN=Other CA", ca.getPrivate(), 6)));
            KeyPair forger = PkiTestSupport.sm2KeyPair();
            assertEquals(ILLEGAL_ISSUER, cvm.verifyCertificate(PkiTestSupport.cert("CN=Forged", user.getPublic(),
                    CA_DN, forger.getPrivate(), 7)));

            // a CA added without CRL file or URL: its certificates' revocation state is unknown
            KeyPair ca2 = PkiTestSupport.sm2KeyPair();
            File ca2File = tmp.newFile("SecondCA.pem");
            Files.write(ca2File.toPath(), PkiTestSupport.cert("CN=Second CA", ca2.getPublic(), "CN=Second CA",
                    ca2.getPrivate(), 1).getEncoded());
            cvm.addSupportCA(ca2File.getPath(), null, null, true);
            X509Certificate ca2User = PkiTestSupport.cert("CN=U2", user.getPublic(), "CN=Second CA", ca2.getPrivate(), 8);
            assertEquals(CRL_UNAVAILABLE, cvm.verifyCertificate(ca2User));
            assertEquals(VALID, cvm.verifyCertificate(ca2User, false, true));
        } finally {
            cvm.clear();
        }
    }

    private HttpServer crlServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/TestCA.crl", ex -> {
            ex.sendResponseHeaders(200, crl.length);
            ex.getResponseBody().write(crl);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void crlDownloadedOverHttp() throws Exception {
        HttpServer server = crlServer();
        CVM cvm = new CVM();
        try {
            cvm.config(sampleConfig("http://127.0.0.1:" + server.getAddress().getPort() + "/TestCA.crl", ""));
            assertEquals(REVOKED, awaitStatus(cvm, userCert(2, -1, 30, null), REVOKED));
            assertEquals(VALID, cvm.verifyCertificate(userCert(1, -1, 30, null)));
            assertTrue("downloaded CRL kept", new File(tmp.getRoot(), "TestCA.crl").length() > 0);
        } finally {
            cvm.clear();
            server.stop(0);
        }
    }

    @Test
    public void crlDownloadedOnceWithoutTimedDownload() throws Exception {
        HttpServer server = crlServer();
        CVM cvm = new CVM();
        try {
            cvm.addSupportCA(caFile.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/TestCA.crl", "1", true);
            assertEquals(REVOKED, awaitStatus(cvm, userCert(2, -1, 30, null), REVOKED));
        } finally {
            cvm.clear();
            server.stop(0);
        }
    }

    @Test
    public void crlDownloadedOverLdap() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add(new Entry("o=test", new Attribute("objectClass", "organization"), new Attribute("o", "test")));
        ldap.add(new Entry("cn=TestCA,o=test", new Attribute("objectClass", "cRLDistributionPoint"),
                new Attribute("cn", "TestCA"), new Attribute("certificateRevocationList;binary", crl)));
        ldap.startListening();
        CVM cvm = new CVM();
        try {
            String url = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=TestCA,o=test";
            cvm.addSupportCA(caFile.getPath(), url, "1", true, true);
            assertEquals(REVOKED, awaitStatus(cvm, userCert(4, -1, 30, null), REVOKED));
            assertEquals(VALID, cvm.verifyCertificate(userCert(1, -1, 30, null)));
        } finally {
            cvm.clear();
            ldap.shutDown(true);
        }
    }
}
