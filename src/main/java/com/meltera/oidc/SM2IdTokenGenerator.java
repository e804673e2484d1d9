/*
 * Signs an id_token with a caller-supplied private key, using the algorithm named "SM2" unless
 * another is set, and supplies the base generator's hooks with a kid and a claim map. The map
 * constructor leaves claims null, so default claims are built and the map entries are merged in.
 * The claims constructor signs those claims as given and never applies the map. generate()
 * resolves the kid, then gets the claims, builds the JWS and serializes it.
 */
package com.meltera.oidc;

import cn.seltezo.sp.jce.SelteZoProvider;

import java.security.PrivateKey;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2IdTokenGenerator extends AbstractIdTokenGenerator {
  public static final String DEFAULT_ALGORITHM = "SM2";
  private static final Logger LOG = LoggerFactory.getLogger(SM2IdTokenGenerator.class);

  static {
    // add jca provider
    Security.addProvider(new SelteZoProvider());
    Security.addProvider(new BouncyCastleProvider());
    // Runs once when the class loads, so it is in place before any generate() call.
    SM2SignatureAlgorithm.register();
  }

  protected String algorithm = DEFAULT_ALGORITHM;
  protected String keyId;
  protected Map<String, Object> map = new HashMap<String,
      Object>();
  protected PrivateKey privateKey;
  protected JwtClaims claims;

  public SM2IdTokenGenerator(PrivateKey privateKey, Map<String, Object> map) {
    this.privateKey = privateKey;
    this.map = map;
  }

  public SM2IdTokenGenerator(PrivateKey privateKey, JwtClaims claims) {
    this.privateKey = privateKey;
    this.claims = claims;
  }

  public SM2IdTokenGenerator algorithm(String algorithm) {
    this.algorithm = algorithm;
    return this;
  }

  /**
   * Set kid in header
   */
  public SM2IdTokenGenerator keyId(String keyId) {
    this.keyId = keyId;
    return this;
  }

  public String generate() throws JoseException {
    return getIdToken(getJsonWebSignature(getRealKeyId(), getJwtClaims(claims)));
  }

  @Override
  protected void
  setJsonWebSignaturePrivateKey(JsonWebSignature jws) {

    jws.setKey(privateKey);
  }

  @Override
  protected String algorithm() {
    return algorithm;
  }

  /**
   * Returns the configured keyId, or generates and keeps a random one if none is set.
   */
  protected String getRealKeyId() {
    // A null or empty keyId is replaced by a random UUID that is stored, so later generate() calls
    // on this instance reuse the same kid.
    if (keyId != null && keyId.length() > 0) {
      return keyId;
    }
    keyId = UUID.randomUUID().toString();
    LOG.debug("Use random keyId: {}", keyId);
    return keyId;
  }

  @Override
  protected void setClaimsMap(JwtClaims claims) {
    // A null map, which the first constructor accepts, adds no claims.
    if (map != null) {
      for (String key : map.keySet()) {
        claims.setClaim(key, map.get(key));
      }
    }
  }


}
