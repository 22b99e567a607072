/*
 * Keeps each value in the private "kids_prefs" file through PrefsHelper; readers take (key,
 * context), writers (context, key).
 */
package app.core;

import android.content.Context;

/**
 * One-key values of the kids-watch screens in the app's default preferences.
 */
public final class PrefUtils {
    private static final String STORE = "kids_prefs";

    private PrefUtils() {
    }

    /** -1 when nothing is stored. */
    public static int getNumber(String key, Context context) {
        return Prefs.getInt(context, STORE, key, -1);
    }

    public static String getString(String key, Context context) {
        return Prefs.getString(context, STORE, key, null);
    }

    public static void putString(Context context, String key, String value) {
        Prefs.putString(context, STORE, key, value);
    }

    public static void putNumber(Context context, String key, int value) {
        Prefs.putInt(context, STORE, key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        // Values are stored as text, so 42 becomes "42" and reads back through getString, not
        // getNumber; a null value removes the key.
        Prefs.putString(context, STORE, key, value == null ? null : String.valueOf(value));
    }
}
