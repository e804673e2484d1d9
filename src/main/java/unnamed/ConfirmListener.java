package unnamed;

/** {@link ConfirmCallback} under the name some screens use. */
public interface ConfirmListener extends ConfirmCallback {
}
