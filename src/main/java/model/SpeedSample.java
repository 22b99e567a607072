package model;

/**
 * A workout speed reading: value in km/h, time milliseconds after the start.
 */
public class SpeedSample {
    public final float value;
    public final long time;

    public SpeedSample(float value, long time) {
        this.value = value;
        this.time = time;
    }
}
