package app.core;

import com.google.common.base.CharMatcher;

/**
 * String checks on top of Guava.
 */
public final class StringUtils {

    public static final CharMatcher WHITESPACE = CharMatcher.whitespace();

    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
