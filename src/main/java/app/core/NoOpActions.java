package app.core;

import rx.functions.Action1;

/**
 * An error handler that ignores the error, for streams whose failure changes nothing on screen.
 */
public final class NoOpActions {

    private NoOpActions() {
    }

    public static <T> Action1<T> empty() {
        return t -> {
        };
    }
}
