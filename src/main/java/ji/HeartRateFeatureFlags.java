package ji;

import android.content.Context;

import com.torsazo.wear.providers.HealthFlagsHelper;

/**
 * Whether the heart-rate charts mark the day's extremes: the "heart_rate_markers" health flag.
 */
public final class HeartRateFeatureFlags {
    private static final HeartRateFeatureFlags INSTANCE = new HeartRateFeatureFlags();

    public static HeartRateFeatureFlags getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        return HealthFlagsHelper.isFeatureEnabled("heart_rate_markers");
    }
}
