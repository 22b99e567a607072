package app.core;

/**
 * The steps counted in one interval starting at time (milliseconds).
 */
public class StepSample {
    public final int count;
    public final long time;

    public StepSample(int count, long time) {
        this.count = count;
        this.time = time;
    }
}
