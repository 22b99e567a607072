package app.core;

/**
 * One synced value over [startTime, endTime) in milliseconds.
 */
public class DataPoint {
    public long startTime;
    public long endTime;
    public float value;

    public DataPoint(long startTime, long endTime, float value) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
    }
}
