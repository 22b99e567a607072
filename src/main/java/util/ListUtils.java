/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package util;

import java.util.Collection;

/**
 * Collection checks.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
