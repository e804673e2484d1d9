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

    static PublicKey implTranslatePublicKey(PublicKey paramPublicKey)
            throws InvalidKeyException {
        if ((paramPublicKey instanceof SM2PublicKey)) {
            return paramPublicKey;
        }
        if ((paramPublicKey instanceof ECPublicKey)) {
            ECPublicKey localECPublicKey = (ECPublicKey) paramPublicKey;
            return new SM2PublicKeyImpl(localECPublicKey.getW(),
                    localECPublicKey.getParams());
        }
        byte[] arrayOfByte;
        if ("X.509".equals(paramPublicKey.getFormat())) {
            arrayOfByte = paramPublicKey.getEncoded();
            return new SM2PublicKeyImpl(arrayOfByte);
        }
        throw new InvalidKeyException("Public keys must be instance of SM2PublicKey or have X.509 encoding");
    }

    static PrivateKey implTranslatePrivateKey(PrivateKey paramPrivateKey)
            throws InvalidKeyException {
        if ((paramPrivateKey instanceof SM2PrivateKey)) {
            return paramPrivateKey;
        }
        if ((paramPrivateKey instanceof ECPrivateKey)) {
            ECPrivateKey localECPrivateKey = (ECPrivateKey) paramPrivateKey;
            return new SM2PrivateKeyImpl(localECPrivateKey.getS(),
                    localECPrivateKey.getParams());
        }
        byte[] arrayOfByte;
        if ("PKCS#8".equals(paramPrivateKey.getFormat())) {
            arrayOfByte = paramPrivateKey.getEncoded();
            return new SM2PrivateKeyImpl(arrayOfByte);
        }
        throw new InvalidKeyException("Private keys must be instance of SM2PrivateKey or have PKCS#8 encoding");
    }


    @SneakyThrows
    protected PublicKey engineGeneratePublic(KeySpec keySpec) {
        try {
            return implGeneratePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException localGeneralSecurityException) {
            throw new InvalidKeySpecException(localGeneralSecurityException);
        }
    }

    @SneakyThrows
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) {
        try {
            return implGeneratePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException localGeneralSecurityException) {
            throw new InvalidKeySpecException(localGeneralSecurityException);
        }
    }

    private PublicKey implGeneratePublic(KeySpec keySpec)
            throws InvalidKeyException, InvalidKeySpecException {
        if ((keySpec instanceof X509EncodedKeySpec)) {
            X509EncodedKeySpec localX509EncodedKeySpec = (X509EncodedKeySpec) keySpec;
            return new SM2PublicKeyImpl(localX509EncodedKeySpec.getEncoded());
        }
        ECPublicKeySpec localECPublicKeySpec;
        if ((keySpec instanceof ECPublicKeySpec)) {
            localECPublicKeySpec = (ECPublicKeySpec) keySpec;
            return new SM2PublicKeyImpl(localECPublicKeySpec.getW(),
                    localECPublicKeySpec.getParams());
        }
        throw new InvalidKeySpecException("Only ECPublicKeySpec and X509EncodedKeySpec supported for EC public keys");
    }

    private PrivateKey implGeneratePrivate(KeySpec keySpec)
            throws InvalidKeyException, InvalidKeySpecException {
        if ((keySpec instanceof PKCS8EncodedKeySpec)) {
            PKCS8EncodedKeySpec localPKCS8EncodedKeySpec = (PKCS8EncodedKeySpec) keySpec;
            return new SM2PrivateKeyImpl(localPKCS8EncodedKeySpec.getEncoded());
        }
        ECPrivateKeySpec localECPrivateKeySpec;
        if ((keySpec instanceof ECPrivateKeySpec)) {
            localECPrivateKeySpec = (ECPrivateKeySpec) keySpec;
            return new SM2PrivateKeyImpl(localECPrivateKeySpec.getS(),
                    localECPrivateKeySpec.getParams());
        }
        throw new InvalidKeySpecException("Only ECPrivateKeySpec and PKCS8EncodedKeySpec supported for EC private keys");
    }


    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> spec)
            throws InvalidKeySpecException {
        try {
            key = engineTranslateKey(key);
        } catch (InvalidKeyException localInvalidKeyException) {
            throw new InvalidKeySpecException(localInvalidKeyException);
        }

        if ((key instanceof ECPublicKey)) {
            ECPublicKey localECPublicKey = (ECPublicKey) key;
            if (ECPublicKeySpec.class.isAssignableFrom(spec)) {
                return (T) new SM2PublicKeySpec(localECPublicKey.getW(),
                        localECPublicKey.getParams());
            }
            if (X509EncodedKeySpec.class.isAssignableFrom(spec)) {
                return (T) new X509EncodedKeySpec(localECPublicKey.getEncoded());
            }
            throw new InvalidKeySpecException(
                    "KeySpec must be ECPublicKeySpec or X509EncodedKeySpec for EC public keys");
        }
        if ((key instanceof ECPrivateKey)) {
            ECPrivateKey localECPrivateKey = (ECPrivateKey) key;
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec)) {
                return (T) new PKCS8EncodedKeySpec(localECPrivateKey.getEncoded());
            }
            if (ECPrivateKeySpec.class.isAssignableFrom(spec)) {
                return (T) new SM2PrivateKeySpec(localECPrivateKey.getS(),
                        localECPrivateKey.getParams());
            }
            throw new InvalidKeySpecException(
                    "KeySpec must be ECPrivateKeySpec or PKCS8EncodedKeySpec for EC private keys");
        }
        throw new InvalidKeySpecException("Neither public nor private key");
    }

    protected Key engineTranslateKey(Key paramKey)
            throws InvalidKeyException {
        if (paramKey == null) {
            throw new InvalidKeyException("Key must not be null");
        }
        String str = paramKey.getAlgorithm();
        if ((!str.equals("EC")) && (!str.equals("SM2"))) {
            throw new InvalidKeyException("Not an EC or SM2 key: " + str);
        }
        if ((paramKey instanceof PublicKey)) {
            return implTranslatePublicKey((PublicKey) paramKey);
        }
        if ((paramKey instanceof PrivateKey)) {
            return implTranslatePrivateKey((PrivateKey) paramKey);
        }
        throw new InvalidKeyException("Neither a public nor a private key");
    }
}
