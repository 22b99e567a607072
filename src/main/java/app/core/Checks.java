/*
 * Guards against null arguments, and each method hands its argument back unchanged, so a check can
 * sit inline in an assignment or call.
 */
package app.core;

/**
 * Argument checks that throw NullPointerException for a null reference.
 */
public class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static <T> T notNull(T reference) {
        return checkNotNull(reference);
    }
}
