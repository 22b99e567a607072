package com.torsazo.wear.providers;

import android.content.Context;

import app.core.AppContext;

/**
 * Feature flags of the health code ("health_flags" preferences); a flag is off until set.
 */
public final class HealthFlagsHelper {
    public static final String PREFS_NAME = "health_flags";

    private HealthFlagsHelper() {
    }

    public static boolean isFeatureEnabled(String feature) {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(feature, false);
    }

    public static void setFeatureEnabled(String feature, boolean enabled) {
        AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(feature, enabled).apply();
    }
}
