/*
 * Collects object identifier constants for digests, HMACs, RSA and ECDSA signatures and X.509
 * certificate extensions. Interface fields are implicitly public, static and final, so they are
 * shared by every user and by AlgorithmId's registry. Most family members are built by appending
 * arcs to a base identifier with branch(), which makes each base field a prerequisite of the
 * fields below it. The SM3 entries are not new objects: they reuse the constants from
 * SMObjectIdentifier, so they compare equal wherever those are used.
 */
package cn.seltezo.sp.security.x509;

import cn.seltezo.sp.security.sm2.SMObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {

    //摘要
    ASN1ObjectIdentifier NISTAlgorithm = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");
    /**
     * SHA-1 sits under its own arc rather than the NIST base, so it is spelled out in full.
     */
    ASN1ObjectIdentifier id_sha1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
    /**
     * branch appends the given arcs to the base. Here that gives 2.16.840.1.101.3.4.2.1, and
     * SHA-224 below ends in .2.4 even though it is listed last.
     */
    ASN1ObjectIdentifier id_sha256 = NISTAlgorithm.branch("2.1");
    ASN1ObjectIdentifier id_sha384 = NISTAlgorithm.branch("2.2");
    ASN1ObjectIdentifier id_sha512 = NISTAlgorithm.branch("2.3");
    ASN1ObjectIdentifier id_sha224 = NISTAlgorithm.branch("2.4");
    //Message Digest(OID 1.2.840.113549.2.x)
    ASN1ObjectIdentifier digestAlgorithm = new ASN1ObjectIdentifier("1.2.840.113549.2");
    /**
     * Yields 1.2.840.113549.2.2. These digest identifiers come from the same base as the HMAC ones
     * below, so that base must stay declared above both groups.
     */
    ASN1ObjectIdentifier id_md2 = digestAlgorithm.branch("2");
    ASN1ObjectIdentifier id_md4 = digestAlgorithm.branch("4");
    ASN1ObjectIdentifier id_md5 = digestAlgorithm.branch("5");
    //Hash based Message Authentication Code
    ASN1ObjectIdentifier id_hmacWithSHA1 = digestAlgorithm.branch("7");
    ASN1ObjectIdentifier id_hmacWithSHA224 = digestAlgorithm.branch("8");
    ASN1ObjectIdentifier id_hmacWithSHA256 = digestAlgorithm.branch("9");
    ASN1ObjectIdentifier id_hmacWithSHA384 = digestAlgorithm.branch("10");
    ASN1ObjectIdentifier id_hmacWithSHA512 = digestAlgorithm.branch("11");
    //teleTrusT Algorithms
    ASN1ObjectIdentifier teleTrusTAlgorithm = new ASN1ObjectIdentifier("1.3.36.3");
    /**
     * The RIPEMD identifiers hang off the teleTrusT base, for example 1.3.36.3.2.1.
     */
    ASN1ObjectIdentifier id_ripemd160 = teleTrusTAlgorithm.branch("2.1");
    ASN1ObjectIdentifier id_ripemd128 = teleTrusTAlgorithm.branch("2.2");
    ASN1ObjectIdentifier id_ripemd256 = teleTrusTAlgorithm.branch("2.3");
    ASN1ObjectIdentifier id_sm3 = SMObjectIdentifier.sm3;
    //ANSI X9.62(Public Key)
    ASN1ObjectIdentifier ansi_X9_62 = new ASN1ObjectIdentifier("1.2.840.10045");
    /**
     * The ECDSA signature arc is derived in two stages. sha224WithECDSA becomes
     * 1.2.840.10045.4.3.1, built from this arc plus "3" and then "1".
     */
    ASN1ObjectIdentifier id_ecSigType = ansi_X9_62.branch("4");
    ASN1ObjectIdentifier sha1WithECDSA = id_ecSigType.branch("1");
    ASN1ObjectIdentifier sha2WithECDSA = id_ecSigType.branch("3");
    ASN1ObjectIdentifier sha224WithECDSA = sha2WithECDSA.branch("1");
    ASN1ObjectIdentifier sha256WithECDSA = sha2WithECDSA.branch("2");
    ASN1ObjectIdentifier sha384WithECDSA = sha2WithECDSA.branch("3");
    ASN1ObjectIdentifier sha512WithECDSA = sha2WithECDSA.branch("4");
    ASN1ObjectIdentifier sm3WitSm2 = SMObjectIdentifier.sm3WithSm2;
    //PKCS #1(OID 1.2.840.113549.1.1)
    ASN1ObjectIdentifier pkcs_1 = new ASN1ObjectIdentifier("1.2.840.113549.1.1");
    /**
     * PKCS #1 numbering is not in digest order. SHA-224 with RSA is .14, after SHA-512's .13, so
     * new entries must use the exact arc rather than follow position.
     */
    ASN1ObjectIdentifier rsaEncryption = pkcs_1.branch("1");
    ASN1ObjectIdentifier md2WithRSAEncryption = pkcs_1.branch("2");
    ASN1ObjectIdentifier md4WithRSAEncryption = pkcs_1.branch("3");
    ASN1ObjectIdentifier md5WithRSAEncryption = pkcs_1.branch("4");
    ASN1ObjectIdentifier sha1WithRSAEncryption = pkcs_1.branch("5");
    ASN1ObjectIdentifier srsaOAEPEncryptionSET = pkcs_1.branch("6");
    /**
     * AlgorithmId.isRsaOid tests against BouncyCastle's constants. This and the PSS entry below
     * cover the same arcs under this interface's names.
     */
    ASN1ObjectIdentifier id_RSAES_OAEP = pkcs_1.branch("7");
    ASN1ObjectIdentifier id_mgf1 = pkcs_1.branch("8");
    ASN1ObjectIdentifier id_pSpecified = pkcs_1.branch("9");
    ASN1ObjectIdentifier id_RSASSA_PSS = pkcs_1.branch("10");
    ASN1ObjectIdentifier sha256WithRSAEncryption = pkcs_1.branch("11");
    ASN1ObjectIdentifier sha384WithRSAEncryption = pkcs_1.branch("12");
    ASN1ObjectIdentifier sha512WithRSAEncryption = pkcs_1.branch("13");
    ASN1ObjectIdentifier sha224WithRSAEncryption = pkcs_1.branch("14");
    // Certificate Extensions
    ASN1ObjectIdentifier SubjectDirectoryAttributes = new ASN1ObjectIdentifier("2.5.29.9");
    /**
     * Extension identifiers are written as full literals rather than branches. Each one is
     * therefore independent of the order of the other fields.
     */
    ASN1ObjectIdentifier SubjectKeyIdentifier = new ASN1ObjectIdentifier("2.5.29.14");
    ASN1ObjectIdentifier KeyUsage = new ASN1ObjectIdentifier("2.5.29.15");
    ASN1ObjectIdentifier PrivateKeyUsagePeriod = new ASN1ObjectIdentifier("2.5.29.16");
    ASN1ObjectIdentifier SubjectAlternativeName = new ASN1ObjectIdentifier("2.5.29.17");
    ASN1ObjectIdentifier IssuerAlternativeName = new ASN1ObjectIdentifier("2.5.29.18");
    ASN1ObjectIdentifier BasicConstraints = new ASN1ObjectIdentifier("2.5.29.19");
    ASN1ObjectIdentifier CRLNumber = new ASN1ObjectIdentifier("2.5.29.20");
    ASN1ObjectIdentifier ReasonCode = new ASN1ObjectIdentifier("2.5.29.21");
    ASN1ObjectIdentifier InstructionCode = new ASN1ObjectIdentifier("2.5.29.23");
    ASN1ObjectIdentifier InvalidityDate = new ASN1ObjectIdentifier("2.5.29.24");
    ASN1ObjectIdentifier DeltaCRLIndicator = new ASN1ObjectIdentifier("2.5.29.27");
    ASN1ObjectIdentifier IssuingDistributionPoint = new ASN1ObjectIdentifier("2.5.29.28");
    ASN1ObjectIdentifier CertificateIssuer = new ASN1ObjectIdentifier("2.5.29.29");
    ASN1ObjectIdentifier NameConstraints = new ASN1ObjectIdentifier("2.5.29.30");
    ASN1ObjectIdentifier CRLDistributionPoints = new ASN1ObjectIdentifier("2.5.29.31");
    ASN1ObjectIdentifier CertificatePolicies = new ASN1ObjectIdentifier("2.5.29.32");
    ASN1ObjectIdentifier PolicyMappings = new ASN1ObjectIdentifier("2.5.29.33");
    ASN1ObjectIdentifier AuthorityKeyIdentifier = new ASN1ObjectIdentifier("2.5.29.35");
    ASN1ObjectIdentifier PolicyConstraints = new ASN1ObjectIdentifier("2.5.29.36");
    ASN1ObjectIdentifier ExtendedKeyUsage = new ASN1ObjectIdentifier("2.5.29.37");
    ASN1ObjectIdentifier FreshestCRL = new ASN1ObjectIdentifier("2.5.29.46");
    ASN1ObjectIdentifier InhibitAnyPolicy = new ASN1ObjectIdentifier("2.5.29.54");
    /**
     * The access-description extensions live under a different arc from the 2.5.29 extensions
     * above.
     */
    ASN1ObjectIdentifier AuthorityInfoAccess = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.1");
    ASN1ObjectIdentifier SubjectInfoAccess = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.11");

    /**
     * Further extensions under the same arc as the access-description entries, listed in no
     * numeric order.
     */
    ASN1ObjectIdentifier LogoType = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.12");
    ASN1ObjectIdentifier BiometricInfo = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.2");
    ASN1ObjectIdentifier QCStatements = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.3");

    ASN1ObjectIdentifier AuditIdentity = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.4");
    /**
     * Two more 2.5.29 extensions, each written as a full literal.
     */
    ASN1ObjectIdentifier NoRevAvail = new ASN1ObjectIdentifier("2.5.29.56");
    ASN1ObjectIdentifier TargetInformation = new ASN1ObjectIdentifier("2.5.29.55");

}
