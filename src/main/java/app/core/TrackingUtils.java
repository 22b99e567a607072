package app.core;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * Tracking category of a sport: its type name in lower case, "unknown" for none.
 */
public final class TrackingUtils {
    private TrackingUtils() {
    }

    public static String categoryOf(SportType type) {
        return type == null ? "unknown" : type.name().toLowerCase(java.util.Locale.US);
    }
}
