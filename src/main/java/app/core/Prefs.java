/*
 * Adds key-only string access to the default preferences of AppContext.get(), next to the
 * inherited named-file helpers; a missing key reads as null and writes are applied in the
 * background.
 */
package app.core;

import android.preference.PreferenceManager;

/**
 * PrefsHelper, plus one-key access to the app's default preferences.
 */
public class Prefs extends PrefsHelper {

    public static String getString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getString(key, null);
    }

    public static void putString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putString(key, value).apply();
    }
}
