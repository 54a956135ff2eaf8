package objects;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {}

    /** Null-safe equality: two nulls are equal, a null and a non-null are not. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
