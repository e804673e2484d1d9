package com.meltera.oidc;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.jose4j.jwa.AlgorithmFactoryFactory;
import org.jose4j.jws.BaseSignatureAlgorithm;
import org.jose4j.keys.KeyPersuasion;
import org.jose4j.lang.InvalidKeyException;

/**
 * JWS algorithm "SM2": SM3withSM2 signature (DER-encoded r,s) from the SelteZo provider.
 * jose4j knows no SM2; {@link #register()} adds this one to its JWS algorithm factory.
 */
public class SM2SignatureAlgorithm extends BaseSignatureAlgorithm {

  public SM2SignatureAlgorithm() {
    super(SM2IdTokenGenerator.DEFAULT_ALGORITHM, "SM3withSM2", "SM2");
    setKeyPersuasion(KeyPersuasion.ASYMMETRIC);
    setKeyType("EC");
  }

  public static void register() {
    AlgorithmFactoryFactory.getInstance().getJwsAlgorithmFactory().registerAlgorithm(new SM2SignatureAlgorithm());
  }

  @Override
  public void validatePrivateKey(PrivateKey privateKey) throws InvalidKeyException {
    if (!(privateKey instanceof ECPrivateKey)) {
      throw new InvalidKeyException("SM2 signing needs an SM2 (EC) private key, not " + privateKey.getClass().getName());
    }
  }

  @Override
  public void validatePublicKey(PublicKey publicKey) throws InvalidKeyException {
    if (!(publicKey instanceof ECPublicKey)) {
      throw new InvalidKeyException("SM2 verification needs an SM2 (EC) public key, not " + publicKey.getClass().getName());
    }
  }
}
