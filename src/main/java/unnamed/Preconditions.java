/*
 * Null guard that throws IllegalArgumentException naming the parameter, and otherwise returns the
 * argument unchanged.
 */
package unnamed;

public class Preconditions {
    public static Object requireNonNull(Object obj, String name) {
        if(null == obj)
            throw new IllegalArgumentException(String.format("参数 %s 不能为空!", new Object[]{name}));
        return obj;
    }
}
