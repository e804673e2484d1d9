package unnamed;

/**
 * Wraps one int result code, set in the constructor and exposed by getValue.
 */
public class ResultCodeHolder {
    private int value;

    public ResultCodeHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
