package app.core;

/**
 * Averages of a workout summary: pace in seconds per km, speed in m/s, cadence per minute and
 * stride in cm.
 */
public final class SportMetrics {
    private SportMetrics() {
    }

    public static float averagePace(SportRecord2 record) {
        return record.distance > 0 ? (record.durationMs / 1000f) / (record.distance / 1000f) : 0f;
    }

    public static float averageSpeed(SportRecord2 record) {
        return record.durationMs > 0 ? record.distance / (record.durationMs / 1000f) : 0f;
    }

    public static int averageCadence(SportRecord2 record) {
        return Math.round(record.cadence);
    }

    /** Metres covered per step (speed / step rate), in cm; 0 without cadence. */
    public static int averageStride(SportRecord2 record) {
        return record.cadence > 0 ? Math.round(averageSpeed(record) * 60f / record.cadence * 100f) : 0;
    }

    public static boolean hasElevation(SportRecord2 record) {
        return record.ascent > 0 || record.descent > 0 || record.maxElevation != record.minElevation;
    }
}
