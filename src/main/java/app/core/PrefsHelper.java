/*
 * Every accessor opens the named file through prefs() in private mode. It then reads one key with
 * the caller's default, or writes one key with its own apply(), which updates memory at once and
 * writes to disk in the background. get and put are other names for getString and putString.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named SharedPreferences file.
 */
public class PrefsHelper {

    /**
     * Android hands back the same instance for the same name within a process, so opening it on
     * each access does not reload the file.
     */
    public static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String def) {
        return prefs(context, name).getString(key, def);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String get(Context context, String name, String key, String def) {
        return getString(context, name, key, def);
    }

    public static void put(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    /**
     * Reading a key with another type than it was written with throws ClassCastException, for
     * example getInt on a key saved by putString.
     */
    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        return prefs(context, name).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int def) {
        return prefs(context, name).getInt(key, def);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long def) {
        return prefs(context, name).getLong(key, def);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }
}
