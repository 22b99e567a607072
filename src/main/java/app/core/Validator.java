package app.core;

import android.text.TextUtils;

/**
 * Argument checks that fail at the call, before any request is built.
 */
public final class Validator {

    private Validator() {
    }

    public static String requireNonEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("value must not be empty");
        }
        return value;
    }
}
