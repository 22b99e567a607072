package app.core;

import android.widget.TextView;

/**
 * Gives a value text the number type face of the health screens.
 */
public final class TypefaceHelper {
    private TypefaceHelper() {
    }

    public static void apply(TextView view) {
        ViewUtils.applyFont(new TextView[] {view});
    }
}
