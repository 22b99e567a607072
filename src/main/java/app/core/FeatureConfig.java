package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which watch models have which health feature: feature key to model names, as the device
 * configuration stores it in the "feature_config" preferences (one string set per key).
 */
public class FeatureConfig {
    public static final String PREFS_NAME = "feature_config";

    public final Map<String, Set<String>> featureDevices = new HashMap<>();

    public static FeatureConfig load(Context context) {
        FeatureConfig config = new FeatureConfig();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                Set<String> models = new HashSet<>();
                for (Object model : (Set<?>) entry.getValue()) {
                    models.add(String.valueOf(model));
                }
                config.featureDevices.put(entry.getKey(), models);
            }
        }
        return config;
    }
}
