/*
 * Stores two developer flags in a preference file of their own, both false until set. The setters
 * write with apply, so the getters see the new value at once while the disk write happens later.
 * Listeners registered here are called for either key and get the changed key name to tell them
 * apart.
 */
package com.torsazo.companion.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hidden developer mode: whether it is on ("develop_mode") and whether the app talks to the
 * development server ("develop_server"). Listeners hear of changes to either key.
 */
public final class DevelopModePrefs {
    /**
     * Name of the preference file; being apart from the default preferences, its changes do not
     * reach listeners registered through PreferenceHelper.
     */
    public static final String PREFS = "develop_prefs";
    public static final String KEY_DEVELOP_MODE = "develop_mode";
    public static final String KEY_DEVELOP_SERVER = "develop_server";

    private DevelopModePrefs() {
    }

    /**
     * Looked up by name on each call; Android returns the same instance per name within a process,
     * so register and unregister reach the same listener set.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDevelopModeEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DEVELOP_MODE, false);
    }

    public static void setDevelopModeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_DEVELOP_MODE, enabled).apply();
    }

    public static boolean isDevelopServerEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DEVELOP_SERVER, false);
    }

    public static void setDevelopServerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_DEVELOP_SERVER, enabled).apply();
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep a strong reference, e.g. a
     * field, or the listener may stop being called.
     */
    public static void registerListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
