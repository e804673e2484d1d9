/*
 * Holds the tbs string read from a server payload's attestation.
 */
package unnamed;

public class Attestation {
    private String tbs;

    public String getTbs() {
        return tbs;
    }
}
