package model;

/**
 * A workout stride or cadence reading, time milliseconds after the start.
 */
public class StridePoint {
    private final long time;
    private final float value;

    public StridePoint(long time, float value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }
}
