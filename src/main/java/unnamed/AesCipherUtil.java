package unnamed;

/** AES/ECB helper of {@link DecryptUtils} under the name the QR and push code uses. */
public abstract class AesCipherUtil extends DecryptUtils {
}
