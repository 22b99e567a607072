package app.core;

/**
 * Small number helpers.
 */
public class NumberUtils {

    /** The value, or the fallback when the value is not positive (nothing stored). */
    public static int orDefault(int value, int fallback) {
        return value > 0 ? value : fallback;
    }
}
