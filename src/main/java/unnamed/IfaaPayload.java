/*
 * Carries the server's ifaa block, a result code, a message, a Base64 message and an optional
 * attestation, filled when a response or tbs JSON is parsed.
 */
package unnamed;

public class IfaaPayload {

    private int code;
    private String message;
    private String messageBase64;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageBase64() {
        return messageBase64;
    }

    public void setMessageBase64(String messageBase64) {
        this.messageBase64 = messageBase64;
    }

    private Attestation attestation;

    public Attestation getAttestation() {
        return attestation;
    }
}
