package lists;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    /** The shared immutable empty list. */
    public static final List EMPTY = Collections.emptyList();

    private ListUtils() {}
}
