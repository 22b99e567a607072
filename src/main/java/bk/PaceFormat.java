package bk;

import android.content.Context;

import java.util.Locale;

/**
 * A pace in seconds as m'ss".
 */
public final class PaceFormat {
    private PaceFormat() {
    }

    public static String format(Context context, float seconds) {
        // Rounds to whole seconds first, so 305.4 becomes 305 and prints as 5'05".
        int total = Math.round(seconds);
        return String.format(Locale.getDefault(), "%d'%02d\"", total / 60, total % 60);
    }
}
