/*
 * Keeps a two-way registry between algorithm names and their object identifiers for digests,
 * signatures and public keys. The static block fills one shared map at class load, storing each
 * entry twice, once under its name and once under its identifier, so lookups go both ways through
 * the same table. The lookup methods return null when nothing matches. The alias/OID converters
 * instead fall back to returning their input unchanged. Two further helpers test whether an
 * identifier belongs to the RSA or SM2 key families.
 */
package cn.seltezo.sp.security.x509;

import cn.seltezo.sp.security.ecc.ECObjectIdentifier;
import cn.seltezo.sp.security.sm2.SMObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public class AlgorithmId {
    /**
     * Lookup key by name; the constructor rejects null, so it is never null.
     */
    String alias;
    DERObjectIdentifier oid;

    /**
     * Holds both String and identifier keys, which is why the key type is Object. It is filled
     * only by the static block through mappingAlgorithm, so every entry appears under two keys.
     */
    static Map<Object, AlgorithmId> algorithmIdMap = new HashMap<Object, AlgorithmId>();

    /**
     * Both arguments are required, because each becomes a map key in mappingAlgorithm.
     */
    public AlgorithmId(String alias, DERObjectIdentifier oid) {
        if (alias == null || oid == null) {
            throw new IllegalArgumentException("alias and oid can not be now");
        }
        this.alias = alias;
        this.oid = oid;
    }

    public String getAlias() {
        return alias;
    }

    public DERObjectIdentifier getOId() {
        return oid;
    }

    /**
     * A later call with an existing alias or identifier replaces that key's entry, so the last
     * registration wins for each key.
     */
    static void mappingAlgorithm(AlgorithmId algorithmId) {
        algorithmIdMap.put(algorithmId.alias, algorithmId);
        algorithmIdMap.put(algorithmId.oid, algorithmId);
    }

    public static AlgorithmId getAlgorithmId(String alias) {
        return algorithmIdMap.get(alias);
    }

    public static AlgorithmId getAlgorithmId(DERObjectIdentifier oid) {
        return algorithmIdMap.get(oid);
    }

    /**
     * Reverse lookup: registered identifiers give their alias, and unknown ones give their dotted
     * string form, so callers always get printable text.
     */
    public static String getAlgorithmAlias(DERObjectIdentifier oid) {
        AlgorithmId algorithmId = algorithmIdMap.get(oid);
        if (algorithmId != null) {
            return algorithmId.alias;
        }
        return oid.getId();
    }

    /**
     * Name-to-dotted-identifier conversion. For example, "SHA256withRSA" gives
     * 1.2.840.113549.1.1.11, while an unregistered name comes back as it was passed in.
     */
    public static String getAlgorithmOId(String alias) {
        AlgorithmId algorithmId = algorithmIdMap.get(alias);
        if (algorithmId != null) {
            return algorithmId.getOId().getId();
        }
        return alias;
    }

    /**
     * Unlike isSM2Oid, this calls equals on the argument directly, so the caller must pass a
     * non-null identifier.
     */
    public static boolean isRsaOid(ASN1ObjectIdentifier oid) {
        return oid.equals(PKCSObjectIdentifiers.rsaEncryption)
                || oid.equals(X509ObjectIdentifiers.id_ea_rsa)
                || oid.equals(PKCSObjectIdentifiers.id_RSASSA_PSS)
                || oid.equals(PKCSObjectIdentifiers.id_RSAES_OAEP);
    }

    /**
     * A null identifier yields false rather than an exception. Both the current and the older SM2
     * identifier count as a match.
     */
    public static boolean isSM2Oid(ASN1ObjectIdentifier oid) {
        if (oid != null) {
            return oid.equals(SMObjectIdentifier.sm2)
                    || oid.equals(SMObjectIdentifier.sm2_old);
        }
        return false;
    }

    static {
        //摘要
        mappingAlgorithm(new AlgorithmId("SHA-1", ObjectIdentifiers.id_sha1));
        // The hyphenated names are registered first. The unhyphenated ones below reuse the same
        // identifiers, so they replace the identifier-keyed entries. As a result,
        // getAlgorithmAlias(id_sha256) returns "SHA256", not "SHA-256".
        mappingAlgorithm(new AlgorithmId("SHA-224", ObjectIdentifiers.id_sha224));
        mappingAlgorithm(new AlgorithmId("SHA-256", ObjectIdentifiers.id_sha256));
        mappingAlgorithm(new AlgorithmId("SHA-384", ObjectIdentifiers.id_sha384));
        mappingAlgorithm(new AlgorithmId("SHA-512", ObjectIdentifiers.id_sha512));
        mappingAlgorithm(new AlgorithmId("SHA1", ObjectIdentifiers.id_sha1));
        mappingAlgorithm(new AlgorithmId("SHA224", ObjectIdentifiers.id_sha224));
        mappingAlgorithm(new AlgorithmId("SHA256", ObjectIdentifiers.id_sha256));
        mappingAlgorithm(new AlgorithmId("SHA384", ObjectIdentifiers.id_sha384));
        mappingAlgorithm(new AlgorithmId("SHA512", ObjectIdentifiers.id_sha512));
        mappingAlgorithm(new AlgorithmId("SM3", ObjectIdentifiers.id_sm3));
        mappingAlgorithm(new AlgorithmId("MD2", ObjectIdentifiers.id_md2));
        mappingAlgorithm(new AlgorithmId("MD4", ObjectIdentifiers.id_md4));
        mappingAlgorithm(new AlgorithmId("MD5", ObjectIdentifiers.id_md5));
        //签名
        mappingAlgorithm(new AlgorithmId("SM3withSM2", ObjectIdentifiers.sm3WitSm2));
        // Signature algorithms pair a digest with a key type. Each name maps to a combined
        // identifier, not to the digest's own.
        mappingAlgorithm(new AlgorithmId("MD2withRSA", ObjectIdentifiers.md2WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("MD4withRSA", ObjectIdentifiers.md4WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("MD5withRSA", ObjectIdentifiers.md5WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA1withRSA", ObjectIdentifiers.sha1WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA224withRSA", ObjectIdentifiers.sha224WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA256withRSA", ObjectIdentifiers.sha256WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA384withRSA", ObjectIdentifiers.sha384WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA512withRSA", ObjectIdentifiers.sha512WithRSAEncryption));
        mappingAlgorithm(new AlgorithmId("SHA1withECDSA", ObjectIdentifiers.sha1WithECDSA));
        mappingAlgorithm(new AlgorithmId("SHA224withECDSA", ObjectIdentifiers.sha224WithECDSA));
        mappingAlgorithm(new AlgorithmId("SHA256withECDSA", ObjectIdentifiers.sha256WithECDSA));
        mappingAlgorithm(new AlgorithmId("SHA384withECDSA", ObjectIdentifiers.sha384WithECDSA));
        mappingAlgorithm(new AlgorithmId("SHA512withECDSA", ObjectIdentifiers.sha512WithECDSA));
        //公钥
        mappingAlgorithm(new AlgorithmId("SM2", SMObjectIdentifier.sm2));
        // Public key algorithm names, which are what getAlgorithmAlias yields for a key
        // identifier.
        mappingAlgorithm(new AlgorithmId("EC", ECObjectIdentifier.ecc));
        mappingAlgorithm(new AlgorithmId("RSA", ObjectIdentifiers.rsaEncryption));

    }

}
