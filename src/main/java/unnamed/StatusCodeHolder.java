package unnamed;

/**
 * Wraps one int status value, set in the constructor and exposed by getValue.
 */
public class StatusCodeHolder {
    private int value;
    public StatusCodeHolder(int sign) {
        this.value = sign;
    }
    public int getValue() {
        return this.value;
    }
}
