package app.core;

/**
 * The metres covered over a time range.
 */
public class DistanceDelta extends HealthDataPoint {
    private final float value;

    public DistanceDelta(long startTime, long endTime, float value) {
        super(startTime, endTime);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
