/*
 * Tests whether a non-null value matches, given optional match options.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultMatcher<R> {
    boolean matches(@NonNull R value, @Nullable MatchOptions options);

    interface MatchOptions {}
}
