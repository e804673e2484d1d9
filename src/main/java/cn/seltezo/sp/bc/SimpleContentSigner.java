/*
 * Collects every byte written to its output stream in memory and, when a signature is requested,
 * signs that whole buffer with a JCA Signature under the private key. The algorithm name and its
 * ASN.1 identifier are kept in step by both constructors. The buffer is never cleared, so each
 * signature covers everything written so far.
 */
package cn.seltezo.sp.bc;

import cn.seltezo.sp.security.x509.AlgorithmId;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 简单签名工具，适用于单次数据签名
 *
 */
public class SimpleContentSigner implements ContentSigner {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    PrivateKey key;
    String sigalg;
    AlgorithmIdentifier sigAlgId;
    public SimpleContentSigner(PrivateKey key, String sigalg){
        this.key = key;
        this.sigalg = sigalg;
        // The OID comes from the name lookup, and the parameters are always DER NULL.
        this.sigAlgId = new AlgorithmIdentifier(AlgorithmId.getAlgorithmId(sigalg).getOId(), DERNull.INSTANCE);
    }
    public SimpleContentSigner(PrivateKey key, AlgorithmIdentifier sigalgId){
        this.key = key;
        this.sigAlgId = sigalgId;
        this.sigalg = AlgorithmId.getAlgorithmAlias(sigalgId.getAlgorithm());
    }
    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return sigAlgId;
    }

    @Override
    public OutputStream getOutputStream() {
        return bos;
    }

    @Override
    public byte[] getSignature() {
        try {
            // A fresh Signature is created on each call, so repeated calls re-sign the full
            // buffer.
            Signature signer = Signature.getInstance(sigalg);
            signer.initSign(key);
            signer.update(bos.toByteArray());
            return signer.sign();
        } catch (Exception e) {
            // Any failure is wrapped with its cause in an unchecked exception.
            throw new RuntimeOperatorException("signature generation failed: " + e.getMessage(), e);
        }
    }
}
