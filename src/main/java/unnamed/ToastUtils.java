package unnamed;

/** The same toast helper under the name some screens use. */
public class ToastUtils extends ToastUtil {
}
