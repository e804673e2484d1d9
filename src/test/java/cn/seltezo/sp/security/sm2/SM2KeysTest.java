package cn.seltezo.sp.security.sm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.seltezo.sp.PkiTestSupport;
import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.security.rsa.MicroSoftRsaPrivateKey;
import cn.seltezo.sp.store.IdentityWrapper;
import cn.seltezo.sp.util.KeyEncoderAndDecoder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.Test;

public class SM2KeysTest {

    @Test
    public void generatedKeysEncodeAndDecode() throws Exception {
        KeyPair kp = PkiTestSupport.sm2KeyPair();
        SM2PublicKeyImpl pub = (SM2PublicKeyImpl) kp.getPublic();
        SM2PrivateKey pri = (SM2PrivateKey) kp.getPrivate();
        // the public key is d*G on the SM2 curve
        assertEquals(SM2ParamUtil.ecc_G.multiply(pri.getD()), pub.getQ());
        assertEquals(64, pub.getPoint().length);

        KeyFactory kf = KeyFactory.getInstance("SM2", "SelteZo");
        assertEquals(pub, kf.generatePublic(new X509EncodedKeySpec(pub.getEncoded())));
        assertEquals(pri, kf.generatePrivate(new PKCS8EncodedKeySpec(pri.getEncoded())));
        SM2PublicKeySpec spec = kf.getKeySpec(pub, SM2PublicKeySpec.class);
        assertEquals(pub.getW(), spec.getW());

        // KeyEncoderAndDecoder: PKCS#8, X.509 and the RAW form (the bare private value d)
        byte[] raw = KeyEncoderAndDecoder.encodePrivateKey(pri, "RAW");
        assertTrue(raw.length <= 32);
        assertEquals(pri.getD(), ((SM2PrivateKey) KeyEncoderAndDecoder.decodePrivateKey(raw, "SM2", "RAW")).getD());
        assertEquals(pri, KeyEncoderAndDecoder.decodePrivateKey(KeyEncoderAndDecoder.encodePrivateKey(pri, "PKCS#8"), "SM2"));
        assertEquals(pub, KeyEncoderAndDecoder.decodePublicKey(pub.getEncoded(), "SM2"));

        // identity: SM3 hash of the encoded public key
        IdentityWrapper id = new IdentityWrapper(pub, "store", "alias");
        assertEquals(id, new IdentityWrapper(kf.generatePublic(new X509EncodedKeySpec(pub.getEncoded()))));
        assertEquals(64, id.getKeyIdentity().length());
        PublicKey other = PkiTestSupport.sm2KeyPair().getPublic();
        Security.removeProvider("SelteZo"); // the identity does not rest on a registered SM3 digest
        try {
            assertEquals(id.getKeyIdentity(), new IdentityWrapper(pub).getKeyIdentity());
            assertNotEquals(new IdentityWrapper(pub), new IdentityWrapper(other));
        } finally {
            Security.addProvider(new SelteZoProvider());
        }
    }

    @Test
    public void rsaRawFormatIsAPrivateKeyBlob() throws Exception {
        KeyPair kp = PkiTestSupport.rsaKeyPair();
        RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) kp.getPrivate();
        byte[] blob = KeyEncoderAndDecoder.encodePrivateKey(rsa, "RAW");
        assertEquals(0x07, blob[0]);
        assertArrayEquals("RSA2".getBytes(), java.util.Arrays.copyOfRange(blob, 8, 12));
        RSAPrivateCrtKey back = (RSAPrivateCrtKey) KeyEncoderAndDecoder.decodePrivateKey(blob, "RSA", "RAW");
        assertEquals(rsa.getPrivateExponent(), back.getPrivateExponent());
        assertEquals(rsa.getCrtCoefficient(), back.getCrtCoefficient());
        PrivateKey p8 = KeyEncoderAndDecoder.decodePrivateKey(new MicroSoftRsaPrivateKey(rsa).getEncoded(), "RSA");
        assertEquals(rsa.getModulus(), ((RSAPrivateCrtKey) p8).getModulus());
    }

    @Test
    public void keysOutsideTheSm2RangeOrCurveAreRefused() throws Exception {
        try {
            SM2PrivateKeyImpl.newInstance(SM2ParamUtil.ecc_n);
            fail("d = n accepted");
        } catch (java.security.InvalidKeyException expected) {
        }
        PublicKey p256 = java.security.KeyPairGenerator.getInstance("EC", "SunEC").generateKeyPair().getPublic();
        try {
            new SM2PublicKeyImpl(p256.getEncoded());
            fail("P-256 key taken as SM2");
        } catch (java.security.InvalidKeyException expected) {
        }
        assertFalse(SM2ParamUtil.isSM2Params(((java.security.interfaces.ECPublicKey) p256).getParams()));
    }

    @Test
    public void signatureOfAKeyWithALeadingZeroCoordinateVerifiesAsGbT32918Says() throws Exception {
        // the first key d*G whose x or y is below 2^248 (its first byte of 32 is zero)
        BigInteger d = BigInteger.ONE;
        ECPoint q = SM2ParamUtil.ecc_G;
        while (q.getX().toBigInteger().bitLength() > 248 && q.getY().toBigInteger().bitLength() > 248) {
            d = d.add(BigInteger.ONE);
            q = q.add(SM2ParamUtil.ecc_G);
        }
        byte[] msg = "message digest".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SM3withSM2", "SelteZo");
        signer.initSign(SM2PrivateKeyImpl.newInstance(d));
        signer.update(msg);
        DERSequence rs = (DERSequence) new ASN1InputStream(signer.sign()).readObject();
        BigInteger r = ((DERInteger) rs.getObjectAt(0)).getValue();
        BigInteger s = ((DERInteger) rs.getObjectAt(1)).getValue();

        // Z_A = SM3(ENTL || ID || a || b || xG || yG || xA || yA), each value 32 bytes; e = SM3(Z_A || M)
        MessageDigest sm3 = MessageDigest.getInstance("SM3", "SelteZo");
        sm3.update(new byte[] { 0, (byte) 128 });
        sm3.update("1234567812345678".getBytes(StandardCharsets.US_ASCII));
        for (BigInteger v : new BigInteger[] { SM2ParamUtil.ecc_a, SM2ParamUtil.ecc_b, SM2ParamUtil.ecc_gx,
                SM2ParamUtil.ecc_gy, q.getX().toBigInteger(), q.getY().toBigInteger() }) {
            sm3.update(new X9IntegerConverter().integerToBytes(v, 32));
        }
        MessageDigest copy = (MessageDigest) sm3.clone(); // a clone of the digest goes on by itself
        byte[] z = sm3.digest();
        assertArrayEquals(z, copy.digest());
        sm3.update(z);
        sm3.update(msg);
        BigInteger e = new BigInteger(1, sm3.digest());
        // (x1, y1) = s*G + (r + s)*P_A; valid when r = (e + x1) mod n
        ECPoint p = SM2ParamUtil.ecc_G.multiply(s).add(q.multiply(r.add(s).mod(SM2ParamUtil.ecc_n)));
        assertEquals(r, e.add(p.getX().toBigInteger()).mod(SM2ParamUtil.ecc_n));
    }

    @Test
    public void oneSignatureObjectSignsAndVerifiesMoreThanOnce() throws Exception {
        KeyPair kp = PkiTestSupport.sm2KeyPair();
        byte[] msg = "message digest".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SM3withSM2", "SelteZo");
        signer.initSign(kp.getPrivate());
        signer.update(msg);
        signer.sign();
        signer.update(msg);
        byte[] second = signer.sign();
        Signature verifier = Signature.getInstance("SM3withSM2", "SelteZo");
        verifier.initVerify(kp.getPublic());
        for (int i = 0; i < 2; i++) {
            verifier.update(msg);
            assertTrue(verifier.verify(second));
        }
    }
}
