package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection checks and element-wise conversion.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A new list with every element converted, in iteration order; null gives an empty list.
     */
    public static <F, T> List<T> transform(Collection<F> from, Transformer<F, T> transformer) {
        List<T> result = new ArrayList<>(from == null ? 0 : from.size());
        if (from != null) {
            for (F value : from) {
                result.add(transformer.apply(value));
            }
        }
        return result;
    }
}
