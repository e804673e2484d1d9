/*
 * Converts between SM2 key objects and key specs for the JCA KeyFactory service. Public keys come
 * from X.509 or EC point specs, and private keys from PKCS#8 or EC scalar specs. engineGenerate*
 * delegate to implGenerate* and turn any other GeneralSecurityException into
 * InvalidKeySpecException. engineGetKeySpec runs engineTranslateKey first, so specs are always
 * read from an SM2PublicKey or SM2PrivateKey. The point and scalar constructors used here reject
 * parameters that are not the SM2 curve.
 */
package cn.seltezo.sp.security.sm2;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import lombok.SneakyThrows;

/**
 * @description 利用SM2KeyFactory来生成、翻译SM2公私钥对
 */
public class SM2KeyFactory extends KeyFactorySpi {

    /**
     * SM2 keys are returned unchanged, any other ECPublicKey is rebuilt from its point and
     * parameters, and only then is an X.509 encoding re-parsed. Because of this order, an
     * ECPublicKey with X.509 format takes the point branch.
     */
    static PublicKey implTranslatePublicKey(PublicKey publicKey)
            throws InvalidKeyException {
        if ((publicKey instanceof SM2PublicKey)) {
            return publicKey;
        }
        if ((publicKey instanceof ECPublicKey)) {
            ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
            return new SM2PublicKeyImpl(ecPublicKey.getW(),
                    ecPublicKey.getParams());
        }
        byte[] encoded;
        if ("X.509".equals(publicKey.getFormat())) {
            encoded = publicKey.getEncoded();
            return new SM2PublicKeyImpl(encoded);
        }
        throw new InvalidKeyException("Public keys must be instance of SM2PublicKey or have X.509 encoding");
    }

    /**
     * Follows the same order as the public case, using the scalar S and the PKCS#8 encoding. An
     * ECPrivateKey on another curve fails in the SM2PrivateKeyImpl constructor's parameter check.
     */
    static PrivateKey implTranslatePrivateKey(PrivateKey privateKey)
            throws InvalidKeyException {
        if ((privateKey instanceof SM2PrivateKey)) {
            return privateKey;
        }
        if ((privateKey instanceof ECPrivateKey)) {
            ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;
            return new SM2PrivateKeyImpl(ecPrivateKey.getS(),
                    ecPrivateKey.getParams());
        }
        byte[] encoded;
        if ("PKCS#8".equals(privateKey.getFormat())) {
            encoded = privateKey.getEncoded();
            return new SM2PrivateKeyImpl(encoded);
        }
        throw new InvalidKeyException("Private keys must be instance of SM2PrivateKey or have PKCS#8 encoding");
    }


    @SneakyThrows
    protected PublicKey engineGeneratePublic(KeySpec keySpec) {
        try {
            return implGeneratePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidKeySpecException(e);
        }
    }

    /**
     * Same exception handling as engineGeneratePublic, for private keys.
     */
    @SneakyThrows
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) {
        try {
            return implGeneratePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidKeySpecException(e);
        }
    }

    /**
     * X509EncodedKeySpec is tested first and its bytes go to the encoded constructor. An
     * ECPublicKeySpec, including SM2PublicKeySpec, supplies the point and parameters directly.
     */
    private PublicKey implGeneratePublic(KeySpec keySpec)
            throws InvalidKeyException, InvalidKeySpecException {
        if ((keySpec instanceof X509EncodedKeySpec)) {
            X509EncodedKeySpec x509Spec = (X509EncodedKeySpec) keySpec;
            return new SM2PublicKeyImpl(x509Spec.getEncoded());
        }
        ECPublicKeySpec ecSpec;
        if ((keySpec instanceof ECPublicKeySpec)) {
            ecSpec = (ECPublicKeySpec) keySpec;
            return new SM2PublicKeyImpl(ecSpec.getW(),
                    ecSpec.getParams());
        }
        throw new InvalidKeySpecException("Only ECPublicKeySpec and X509EncodedKeySpec supported for EC public keys");
    }

    /**
     * PKCS8EncodedKeySpec is tested before ECPrivateKeySpec. Any other spec, such as an
     * X509EncodedKeySpec, ends in InvalidKeySpecException.
     */
    private PrivateKey implGeneratePrivate(KeySpec keySpec)
            throws InvalidKeyException, InvalidKeySpecException {
        if ((keySpec instanceof PKCS8EncodedKeySpec)) {
            PKCS8EncodedKeySpec pkcs8Spec = (PKCS8EncodedKeySpec) keySpec;
            return new SM2PrivateKeyImpl(pkcs8Spec.getEncoded());
        }
        ECPrivateKeySpec ecSpec;
        if ((keySpec instanceof ECPrivateKeySpec)) {
            ecSpec = (ECPrivateKeySpec) keySpec;
            return new SM2PrivateKeyImpl(ecSpec.getS(),
                    ecSpec.getParams());
        }
        throw new InvalidKeySpecException("Only ECPrivateKeySpec and PKCS8EncodedKeySpec supported for EC private keys");
    }


    /**
     * Translation failures are rethrown as InvalidKeySpecException, the only checked exception
     * this method declares.
     */
    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> spec)
            throws InvalidKeySpecException {
        try {
            key = engineTranslateKey(key);
        } catch (InvalidKeyException e) {
            throw new InvalidKeySpecException(e);
        }

        // isAssignableFrom accepts the named class or any subclass. Asking for ECPublicKeySpec or
        // SM2PublicKeySpec yields an SM2PublicKeySpec, while asking for plain KeySpec matches
        // neither branch and throws.
        if ((key instanceof ECPublicKey)) {
            ECPublicKey ecPublicKey = (ECPublicKey) key;
            if (ECPublicKeySpec.class.isAssignableFrom(spec)) {
                return (T) new SM2PublicKeySpec(ecPublicKey.getW(),
                        ecPublicKey.getParams());
            }
            if (X509EncodedKeySpec.class.isAssignableFrom(spec)) {
                return (T) new X509EncodedKeySpec(ecPublicKey.getEncoded());
            }
            throw new InvalidKeySpecException(
                    "KeySpec must be ECPublicKeySpec or X509EncodedKeySpec for EC public keys");
        }
        // PKCS#8 is checked first; requesting an X509EncodedKeySpec for a private key throws.
        if ((key instanceof ECPrivateKey)) {
            ECPrivateKey ecPrivateKey = (ECPrivateKey) key;
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec)) {
                return (T) new PKCS8EncodedKeySpec(ecPrivateKey.getEncoded());
            }
            if (ECPrivateKeySpec.class.isAssignableFrom(spec)) {
                return (T) new SM2PrivateKeySpec(ecPrivateKey.getS(),
                        ecPrivateKey.getParams());
            }
            throw new InvalidKeySpecException(
                    "KeySpec must be ECPrivateKeySpec or PKCS8EncodedKeySpec for EC private keys");
        }
        throw new InvalidKeySpecException("Neither public nor private key");
    }

    /**
     * Algorithm names other than "EC" or "SM2" are rejected before the public/private dispatch;
     * for example, an RSA key fails here.
     */
    protected Key engineTranslateKey(Key key)
            throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("Key must not be null");
        }
        String algorithm = key.getAlgorithm();
        if ((!algorithm.equals("EC")) && (!algorithm.equals("SM2"))) {
            throw new InvalidKeyException("Not an EC or SM2 key: " + algorithm);
        }
        if ((key instanceof PublicKey)) {
            return implTranslatePublicKey((PublicKey) key);
        }
        if ((key instanceof PrivateKey)) {
            return implTranslatePrivateKey((PrivateKey) key);
        }
        throw new InvalidKeyException("Neither a public nor a private key");
    }
}
