package app.core;

/**
 * A health measurement over [startTime, endTime) in milliseconds, as the watch reports it.
 */
public abstract class HealthDataPoint {
    public final long startTime;
    public final long endTime;

    protected HealthDataPoint(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean hasValidTimeRange() {
        return startTime > 0 && endTime >= startTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + startTime + "-" + endTime + "}";
    }
}
