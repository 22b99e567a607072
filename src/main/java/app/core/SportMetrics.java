package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Averages of a workout summary: pace in seconds per km, speed in m/s, cadence per minute and
 * stride in cm.
 */
public final class SportMetrics {
    private SportMetrics() {
    }

    public static float averagePace(SportSummary record) {
        return record.distance > 0 ? (record.durationMs / 1000f) / (record.distance / 1000f) : 0f;
    }

    public static float averageSpeed(SportSummary record) {
        return record.durationMs > 0 ? record.distance / (record.durationMs / 1000f) : 0f;
    }

    public static int averageCadence(SportSummary record) {
        return Math.round(record.cadence);
    }

    /** Metres covered per step (speed / step rate), in cm; 0 without cadence. */
    public static int averageStride(SportSummary record) {
        return record.cadence > 0 ? Math.round(averageSpeed(record) * 60f / record.cadence * 100f) : 0;
    }

    /**
     * The metric cells of a workout: calories, then pace, heart rate, cadence, stride and ascent
     * where the workout has them.
     */
    public static List<MetricItem> getItems(SportSummary record) {
        List<MetricItem> items = new ArrayList<>();
        items.add(new MetricItem(R.string.metric_calorie, String.valueOf(Math.round(record.calorie))));
        float pace = averagePace(record);
        if (pace > 0) {
            int seconds = Math.round(pace);
            items.add(new PaceItem(String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60)));
        }
        if (record.averageHeartRate > 0) {
            items.add(new HeartRateItem(String.valueOf(record.averageHeartRate)));
        }
        if (record.cadence > 0) {
            items.add(new CadenceItem(String.valueOf(averageCadence(record))));
            items.add(new StrideItem(String.valueOf(averageStride(record))));
        }
        if (hasElevation(record)) {
            items.add(new ElevationItem(String.valueOf(Math.round(record.ascent))));
        }
        return items;
    }

    public static boolean hasElevation(SportSummary record) {
        return record.ascent > 0 || record.descent > 0 || record.maxElevation != record.minElevation;
    }
}
