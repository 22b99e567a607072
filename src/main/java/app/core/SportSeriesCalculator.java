package app.core;

import com.torsazo.wear.util.UnitsUtility;

import java.util.List;

/**
 * Averages and bounds of the workout series (lists of SportRecords.Point) for the detail charts.
 * An empty list leaves the results it would set at 0.
 */
public final class SportSeriesCalculator {
    private SportSeriesCalculator() {
    }

    /**
     * Average, minimum and maximum heart rate; the training zone is 60 % to 90 % of maxHeartRate.
     */
    public static void computeHeartRate(List points, int maxHeartRate, SportStats stats) {
        float[] r = stats(points);
        stats.averageHeartRate = Math.round(r[0]);
        stats.minHeartRate = Math.round(r[1]);
        stats.heartRateLow = Math.round(r[1]);
        stats.heartRateHigh = Math.round(r[2]);
        stats.heartRateZoneLow = Math.round(maxHeartRate * 0.6f);
        stats.heartRateZoneHigh = Math.round(maxHeartRate * 0.9f);
    }

    /** Strides are centimetres; the average is in cm, or inches when imperial. */
    public static void computeStride(List points, boolean imperial, SportStats stats) {
        float cm = stats(points)[0];
        stats.averageStride = Math.round(imperial ? cm / 2.54f : cm);
    }

    public static void computeCadence(List points, SportStats stats) {
        stats.averageCadence = Math.round(stats(points)[0]);
    }

    /**
     * Paces are seconds per km; the average is in minutes per km, or per mile when imperial, the
     * chart top in the stored seconds per km.
     */
    public static void computePace(List points, boolean imperial, SportStats stats) {
        float[] r = stats(points);
        stats.averagePace = (imperial ? r[0] / UnitsUtility.Length.m2mile(1000f) : r[0]) / 60f;
        stats.paceChartMax = r[2];
    }

    /** Speeds are metres per second; the results are km/h, or mph when imperial. */
    public static void computeSpeed(List points, boolean imperial, SportStats stats) {
        float[] r = stats(points);
        stats.averageSpeed = imperial ? UnitsUtility.Speed.mPs2milePh(r[0]) : UnitsUtility.Speed.mPs2kmPh(r[0]);
        stats.minSpeed = imperial ? UnitsUtility.Speed.mPs2milePh(r[1]) : UnitsUtility.Speed.mPs2kmPh(r[1]);
        stats.maxSpeed = imperial ? UnitsUtility.Speed.mPs2milePh(r[2]) : UnitsUtility.Speed.mPs2kmPh(r[2]);
    }

    /** {average, minimum, maximum} of the values, all 0 for an empty list. */
    private static float[] stats(List points) {
        if (points == null || points.isEmpty()) {
            return new float[3];
        }
        float sum = 0;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Object o : points) {
            float v = ((SportRecords.Point) o).value;
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new float[] {sum / points.size(), min, max};
    }
}
