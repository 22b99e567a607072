package ji;

import android.content.Context;

import com.torsazo.wear.providers.HealthFlagsHelper;

/**
 * Whether the heart-rate charts mark the day's extremes (the "heart_rate_markers" health flag),
 * and the int health settings.
 */
public final class HeartRateFeatureFlags {
    private static final HeartRateFeatureFlags INSTANCE = new HeartRateFeatureFlags();

    public static HeartRateFeatureFlags getInstance() {
        return INSTANCE;
    }

    /** An int health setting ("health_flags" preferences, e.g. "gender": 1 male, 2 female); 0 until set. */
    public int getInt(Context context, String key) {
        return context.getSharedPreferences(HealthFlagsHelper.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public boolean isEnabled(Context context) {
        return HealthFlagsHelper.isFeatureEnabled("heart_rate_markers");
    }
}
