package app.core;

/**
 * The kilocalories burned over a time range.
 */
public class CalorieDelta extends HealthDataPoint {
    private final float value;

    public CalorieDelta(long startTime, long endTime, float value) {
        super(startTime, endTime);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
