package app.core;

/**
 * The steps taken over a time range.
 */
public class StepDelta extends HealthDataPoint {
    private final float value;

    public StepDelta(long startTime, long endTime, float value) {
        super(startTime, endTime);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
