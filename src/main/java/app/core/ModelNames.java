package app.core;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The update channel of a band model: the model number, with the region for bands sold outside
 * it ("TB1" in region CN, "TB1-us" elsewhere).
 */
public final class ModelNames {
    public static String resolve(String modelNumber, String region) {
        String model = modelNumber == null ? "" : modelNumber.trim();
        if (TextUtils.isEmpty(region) || "CN".equalsIgnoreCase(region)) {
            return model;
        }
        return model + "-" + region.toLowerCase(Locale.US);
    }
}
