package com.meltera.oidc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.seltezo.sp.PkiTestSupport;

import java.security.KeyPair;
import java.util.Collections;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.junit.Test;

public class SM2IdTokenGeneratorTest {

    @Test
    public void idTokenIsACompactJwsThatVerifiesWithThePublicKey() throws Exception {
        KeyPair kp = PkiTestSupport.sm2KeyPair();
        String token = new SM2IdTokenGenerator(kp.getPrivate(), Collections.<String, Object>singletonMap("name", "Alice"))
                .keyId("key-1").generate();
        assertEquals(3, token.split("\\.").length);

        JsonWebSignature jws = new JsonWebSignature();
        jws.setCompactSerialization(token);
        jws.setKey(kp.getPublic());
        assertTrue(jws.verifySignature());
        assertEquals("SM2", jws.getAlgorithmHeaderValue());
        assertEquals("key-1", jws.getKeyIdHeaderValue());
        JwtClaims claims = JwtClaims.parse(jws.getPayload());
        assertEquals("Alice", claims.getClaimValue("name"));
        assertEquals(AbstractIdTokenGenerator.DEFAULT_SUBJECT, claims.getSubject());
        assertEquals(AbstractIdTokenGenerator.DEFAULT_AUDIENCE, claims.getAudience().get(0));
        assertTrue(claims.getExpirationTime().getValue() > claims.getIssuedAt().getValue());

        JsonWebSignature other = new JsonWebSignature();
        other.setCompactSerialization(token);
        other.setKey(PkiTestSupport.sm2KeyPair().getPublic());
        assertFalse(other.verifySignature());
    }
}
