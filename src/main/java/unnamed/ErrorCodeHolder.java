/*
 * Wraps one int code, set in the constructor and read back through getValue.
 */
package unnamed;

public class ErrorCodeHolder {
    private int value;

    public ErrorCodeHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
