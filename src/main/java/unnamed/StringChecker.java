package unnamed;

public class StringChecker {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
