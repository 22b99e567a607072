package app.core;

/**
 * One heart-rate reading: beats per minute at a time in milliseconds.
 */
public class HeartRateSample {
    public final int rate;
    public final long time;

    public HeartRateSample(int rate, long time) {
        this.rate = rate;
        this.time = time;
    }
}
