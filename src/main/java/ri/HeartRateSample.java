package ri;

/**
 * A workout heart-rate reading: beats per minute, timeOffset milliseconds after the start.
 */
public class HeartRateSample {
    public final long timeOffset;
    private final int heartRate;

    public HeartRateSample(long timeOffset, int heartRate) {
        this.timeOffset = timeOffset;
        this.heartRate = heartRate;
    }

    public int heartRate() {
        return heartRate;
    }
}
