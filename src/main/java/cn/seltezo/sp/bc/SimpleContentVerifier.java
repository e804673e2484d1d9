/*
 * Buffers the signed content written to its output stream and checks a signature over the whole
 * buffer with a JCA Signature and the public key. It builds the algorithm name and identifier the
 * same way as the matching signer. The buffer is never reset, so the checked content is everything
 * written so far.
 */
package cn.seltezo.sp.bc;

import cn.seltezo.sp.security.x509.AlgorithmId;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.Signature;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentVerifier;

/**
 * 简单验签工具 针对于单次验签
 *
 */
public class SimpleContentVerifier implements ContentVerifier {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    PublicKey publicKey;
    String sigalg;
    AlgorithmIdentifier sigAlgId;
    /**
     * The string argument is used as the JCA algorithm name, and its OID with NULL parameters
     * becomes the identifier.
     */
    public SimpleContentVerifier(PublicKey key, String sigAlgId){
        this.publicKey = key;
        this.sigalg = sigAlgId;
        this.sigAlgId = new AlgorithmIdentifier(AlgorithmId.getAlgorithmId(sigAlgId).getOId(),DERNull.INSTANCE);
    }
    public SimpleContentVerifier(PublicKey key, AlgorithmIdentifier sigAlgId){
        this.publicKey = key;
        this.sigAlgId = sigAlgId;
        // The name is resolved from the identifier's OID, and its parameters are ignored.
        this.sigalg = AlgorithmId.getAlgorithmAlias(sigAlgId.getAlgorithm());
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
    public boolean verify(byte[] bytes) {
        try {
            Signature signer = Signature.getInstance(sigalg);
            signer.initVerify(publicKey);
            signer.update(bos.toByteArray());
            return signer.verify(bytes);
        } catch (Exception ignored) {
            // Any failure, such as an unknown algorithm, a wrong key type or a malformed
            // signature, is reported as false.
            return false;
        }
    }
}
