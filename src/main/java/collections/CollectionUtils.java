package collections;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    /** An immutable list holding just the given element. */
    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }
}
