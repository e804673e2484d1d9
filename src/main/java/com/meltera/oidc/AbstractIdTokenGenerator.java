/*
 * Builds and signs an id_token as a compact JWS with jose4j, leaving the signing algorithm, the
 * private key and the extra claims to subclasses. getJwtClaims either returns caller claims
 * untouched or builds default claims and then calls the setMoreClaims and setClaimsMap hooks.
 * getJsonWebSignature wraps those claims with the algorithm header, the key and the kid, and
 * getIdToken serializes the result, which is where signing happens.
 */
package com.meltera.oidc;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.lang.JoseException;

/**
 * Abstract class for id_token generator, implement this class in order to generate custom id_token.
 *
 */
public abstract class AbstractIdTokenGenerator {
  public static final String DEFAULT_SUBJECT = "IDS_Subject";
  public static final String DEFAULT_AUDIENCE = "https://audience.example";
  public static final long DEFAULT_TOKEN_SECONDS = 600;

  /**
   * Produces header.payload.signature, so the algorithm and key must already be set on the JWS.
   */
  protected String getIdToken(JsonWebSignature jws) throws JoseException {
    return jws.getCompactSerialization();
  }

  protected JsonWebSignature getJsonWebSignature(String keyId, JwtClaims claims) throws JoseException {
    JsonWebSignature jws = createJsonWebSignature();
    setJsonWebSignaturePayload(claims, jws);
    setJsonWebSignaturePrivateKey(jws);
    // set keyId
    jws.setKeyIdHeaderValue(keyId);
    return jws;
  }

  protected JsonWebSignature createJsonWebSignature() {
    JsonWebSignature jws = new JsonWebSignature();
    jws.setAlgorithmHeaderValue(algorithm());
    return jws;
  }

  protected void setJsonWebSignaturePayload(JwtClaims claims, JsonWebSignature jws) {
    jws.setPayload(claims.toJson());
  }

  protected abstract void setJsonWebSignaturePrivateKey(JsonWebSignature jws) throws JoseException;

  protected abstract String algorithm();

  /**
   * Non-null claims are returned as given, so no default claim and no hook is applied to them.
   */
  protected JwtClaims getJwtClaims(JwtClaims claims) {
    if (claims != null) {
      return claims;
    }
    claims = new JwtClaims();
    setIdTokenExpirationTime(claims);
    setAudience(claims);
    setSubject(claims);
    claims.setGeneratedJwtId();
    claims.setIssuedAtToNow();
    // The nbf claim is one minute before iat, so a verifier whose clock runs slightly behind still
    // accepts the token.
    claims.setNotBeforeMinutesInThePast(1);
    setMoreClaims(claims);
    // Runs last, after every default, so subclass claims are added on top of the defaults.
    setClaimsMap(claims);
    return claims;
  }

  protected void setMoreClaims(JwtClaims claims) {

  }

  protected void setSubject(JwtClaims claims) {
    claims.setSubject(getSubject());
  }

  protected void setAudience(JwtClaims claims) {
    claims.setAudience(getAudience());
  }

  protected void setIdTokenExpirationTime(JwtClaims claims) {
    // With the default 600 seconds and the current time T, the exp claim becomes T + 600.
    NumericDate skewedNow = NumericDate.now();
    long skewInSeconds = getIdTokenSeconds();
    skewedNow.addSeconds(skewInSeconds);
    claims.setExpirationTime(skewedNow);
  }

  protected String getAudience() {
    return DEFAULT_AUDIENCE;
  }

  protected long getIdTokenSeconds() {
    return DEFAULT_TOKEN_SECONDS;
  }

  protected String getSubject() {
    return DEFAULT_SUBJECT;
  }

  protected abstract void setClaimsMap(JwtClaims claims);

}
